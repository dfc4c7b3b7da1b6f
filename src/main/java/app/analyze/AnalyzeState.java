/*
 * Plain mutable holder for analysis objects: LiveData carrying the overview, the selected group,
 * the size collectors, the duplicate finder, grouped files and category items.
 */
package app.analyze;

import androidx.lifecycle.MutableLiveData;

import app.model.AnalyzeGroup;

import java.util.List;

public final class AnalyzeState {

  public MutableLiveData<AnalyzeOverview> liveData;

  public AnalyzeGroup selected;
  public SizeAccumulator group;
  public DuplicateFinder finder;
  public FileGroups fileGroups;
  public FileListSizeCollector fileKey;
  public PathListSizeCollector task;
  public List<AnalyzeItem> categories;
}
