/*
 * Contract for objects that return a list of FileInfo when asked.
 */
package app.filelist;

import app.files3.FileInfo;

import java.util.ArrayList;

public interface FileQuery {

    ArrayList<FileInfo> query();

}
