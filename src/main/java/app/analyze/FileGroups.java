/*
 * Holds analyzed groups split into image, video, audio and document lists, with a combined count
 * and a stored byte total.
 */
package app.analyze;

import app.model.AnalyzeGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileGroups {

  public ArrayList<AnalyzeGroup> images;
  public ArrayList<AnalyzeGroup> videos;
  public ArrayList<AnalyzeGroup> audio;
  public ArrayList<AnalyzeGroup> documents;
  public long totalSize = 0L;

  public FileGroups() {
    images = new ArrayList<>();
    videos = new ArrayList<>();
    audio = new ArrayList<>();
    documents = new ArrayList<>();
  }

  public final int count() {
    return documents.size() + (audio.size() + (videos.size() + images.size()));
  }

  /**
   * Editing the lists does not update totalSize. Call this after any change to recompute the sum
   * of every group's size across all four lists; it resets to zero first so repeated calls do not
   * double count.
   */
  public final void computeTotalSize() {
    totalSize = 0L;
    Iterator intent = images.iterator();
    while (intent.hasNext()) {
      AnalyzeGroup group = (AnalyzeGroup) intent.next();
      totalSize += group.size;
    }
    intent = videos.iterator();
    while (intent.hasNext()) {
      AnalyzeGroup group = (AnalyzeGroup) intent.next();
      totalSize += group.size;
    }
    intent = audio.iterator();
    while (intent.hasNext()) {
      AnalyzeGroup group = (AnalyzeGroup) intent.next();
      totalSize += group.size;
    }
    intent = documents.iterator();
    while (intent.hasNext()) {
      AnalyzeGroup group = (AnalyzeGroup) intent.next();
      totalSize += group.size;
    }
  }

}
