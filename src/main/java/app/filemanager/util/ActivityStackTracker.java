/*
 * Keeps a stack of activities in the order they were resumed, so the top is the one most recently
 * resumed. Entries are added only in onActivityResumed and removed only in onActivityDestroyed.
 * The other lifecycle callbacks change nothing. The tracker must be registered as the
 * application's lifecycle callbacks before the stack reflects anything.
 */
package app.filemanager.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Objects;
import java.util.Stack;

public final class ActivityStackTracker
  implements Application.ActivityLifecycleCallbacks
{
  /**
   * An activity is pushed on every resume, so it can sit in the stack more than once. Destroy
   * removes every occurrence.
   */
  public final Stack<Activity> activityStack = new Stack();
  
  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle)
  {
    Objects.toString(activity);
    Objects.toString(bundle);
  }
  
  @Override
  public final void onActivityDestroyed(Activity activity)
  {
    Objects.toString(activity);
    // Stack.remove takes out one occurrence per call and returns false once none are left, so the
    // loop clears every copy pushed by repeated resumes.
    while (activityStack.remove(activity)) {}
  }
  
  @Override
  public final void onActivityPaused(Activity activity)
  {
    Objects.toString(activity);
  }
  
  @Override
  public final void onActivityResumed(Activity activity)
  {
    Objects.toString(activity);
    activityStack.push(activity);
  }
  
  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle)
  {
    Objects.toString(activity);
  }
  
  @Override
  public final void onActivityStarted(Activity activity)
  {
    Objects.toString(activity);
  }
  
  @Override
  public final void onActivityStopped(Activity activity)
  {
    Objects.toString(activity);
  }
}
