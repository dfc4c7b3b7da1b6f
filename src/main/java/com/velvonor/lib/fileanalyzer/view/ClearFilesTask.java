/*
 * Deletes every file listed in the videos, audio, documents and images groups of a FileGroups
 * result, then empties those groups and recomputes the total size. Each entry's path is resolved
 * to a FileNode through the shared FileProvider instance and handed to
 * FileSizeFormatter.deleteFile with false. RedundantFileFloatingView starts it on a new thread
 * when its clear button is pressed.
 */
package com.velvonor.lib.fileanalyzer.view;

import app.analyze.FileGroups;

import app.files2.FileNode;
import app.files2.FileProvider;

import format.FileSizeFormatter;

import app.model.AnalyzeGroup;

public final class ClearFilesTask implements Runnable {

    public final FileGroups groups;

    public ClearFilesTask(FileGroups groups) {
        this.groups = groups;
    }

    @Override
    public void run() {
        for (AnalyzeGroup file : groups.videos) {
            FileNode fileNode = FileProvider.ProviderHolder.instance.fromPath(file.getPath());
            FileSizeFormatter.deleteFile(fileNode, false);
        }
        for (AnalyzeGroup file : groups.audio) {
            FileNode fileNode = FileProvider.ProviderHolder.instance.fromPath(file.getPath());
            FileSizeFormatter.deleteFile(fileNode, false);
        }
        for (AnalyzeGroup file : groups.documents) {
            FileNode fileNode = FileProvider.ProviderHolder.instance.fromPath(file.getPath());
            FileSizeFormatter.deleteFile(fileNode, false);
        }
        for (AnalyzeGroup file : groups.images) {
            FileNode fileNode = FileProvider.ProviderHolder.instance.fromPath(file.getPath());
            FileSizeFormatter.deleteFile(fileNode, false);
        }

        // Clear from memory
        groups.videos.clear();
        // All four lists are cleared whether or not each deletion worked, because no result of
        // deleteFile is checked; clearing comes after the loops so no list changes while it is
        // being iterated.
        groups.images.clear();
        groups.documents.clear();
        groups.audio.clear();
        // Recomputed after the clears so the stored total reflects the now empty groups.
        groups.computeTotalSize();
    }
}
