/*
 * Holds the grouped list of roots shown by DocumentsActivity and rebuilds it from the app's roots
 * cache. loadRoots launches RootsLoader on the IO dispatcher in the ViewModel's scope. The loader
 * reads the cached roots that match uiState and sorts each one into a category. It then assembles
 * Group objects with ids 0 to 6 and posts the list to rootGroups. rootsObserver calls loadRoots on
 * every content change, and onCleared unregisters it. isUnlistedRoot reads the last posted list
 * and uses GroupItemsSelector, IsBookmarkGroupPredicate and IsRootItemPredicate to search the
 * bookmark group.
 */
package app.documents;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import kotlin.ResultKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;

import app.clean.RootItems;
import app.files.ContentNotifier;
import model.DocumentInfo;
import app.model.Group;
import model.RootInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class DocumentsAcViewModel extends ViewModel {
    /**
     * View options passed to ContentNotifier.getMatchingRoots to filter roots; each load reads it
     * once, when it starts, so a later change only takes effect on the next load.
     */
    public DocumentsActivity.ViewOptions uiState;
    /**
     * Latest grouped roots, starting as an empty list; in this class it is written only by
     * postValue from RootsLoader, so the value changes on the main thread after a load finishes.
     */
    public final MutableLiveData<List<Group>> rootGroups
            = new MutableLiveData<>(CollectionsKt.emptyList());
    public final ContentObserver rootsObserver;
    /**
     * Raw-typed second reference to the same LiveData object as rootGroups, so observers of either
     * one see the same updates.
     */
    public final MutableLiveData rootGroupsLiveData = rootGroups;

    public DocumentsAcViewModel() {
        // The Handler on the main looper makes onChange run on the main thread; it only launches a
        // reload, and the loading itself then runs on the IO dispatcher.
        rootsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                loadRoots();
            }
        };
    }

    @Override
    public void onCleared() {
        // Unregisters the observer so that content changes after the ViewModel is cleared no
        // longer start loads; coroutines in viewModelScope are cancelled by the lifecycle library
        // at the same point.
        FileApp.instance.getContentResolver().unregisterContentObserver(rootsObserver);
    }

    /**
     * Returns true only when doc has a non-blank path and authority and some RootItem in the group
     * with id 6 has a root with an equal path and authority. Blank or null fields, or a null
     * LiveData value, give false. Because it reads the last posted value, a load that is still
     * running is not seen.
     */
    public final boolean isUnlistedRoot(DocumentInfo doc) {
        String path = doc.path;
        if (path != null && !StringsKt.isBlank(path)) {
            String authority = doc.authority;
            if (authority != null && !StringsKt.isBlank(authority)) {
                List<Group> groups = rootGroups.getValue();
                if (groups != null) {
                    // Root items of the bookmark group.
                    Sequence bookmarkItems = SequencesKt.filter(
                            SequencesKt.flatMapIterable(
                                    SequencesKt.filter(CollectionsKt.asSequence(groups), IsBookmarkGroupPredicate.INSTANCE),
                                    GroupItemsSelector.INSTANCE),
                            IsRootItemPredicate.INSTANCE);
                    // The sequence is lazy, so groups are filtered and flattened as the loop
                    // advances, and the loop stops at the first match.
                    Iterator iterator = bookmarkItems.iterator();
                    while (iterator.hasNext()) {
                        RootItems.RootItem item = (RootItems.RootItem) iterator.next();
                        // An item with a null root compares as a null path and authority, which
                        // can never equal doc's, since those were already checked to be non-blank.
                        if (Objects.equals(item.root != null ? item.root.path : null, doc.path)
                                && Objects.equals(item.root != null ? item.root.authority : null, doc.authority)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

	public final void loadRoots()
	{
		// Each call starts a new, independent load; several loads can overlap, and the one that
		// posts last decides the shown groups.
		kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new RootsLoader(null));
	}

    /**
     * Coroutine body of one load. create builds a fresh instance for each start, and invoke runs
     * it through invokeSuspend. invokeSuspend never returns a suspension marker, so a load runs to
     * the end in one pass.
     */
    @DebugMetadata(
        c = "com.zenvevan.file.manager.viewmodel.DocumentsAcViewModel$updateRootsData$1",
        f = "DocumentsAcViewModel.kt",
        l = {},
        m = "invokeSuspend"
    )
    final class RootsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
	    RootsLoader(Continuation completion){
            super(2, completion);
        }

	    @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new RootsLoader(completion);
        }

	    @Override
        public final Object invoke(Object scope, Object completion) {
            return ((RootsLoader) (Object) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }

	    @Override
        public final Object invokeSuspend(Object result) {
            // Rethrows if the coroutine was resumed with a failure result; on the first start the
            // result is Unit.
            ResultKt.throwOnFailure(result);
            ContentNotifier rootsCache = FileApp.instance.rootsCache;
            // uiState is read before the cache calls below, so the filter uses the options as they
            // stood when the load began.
            DocumentsActivity.ViewOptions state = DocumentsAcViewModel.this.uiState;
            // Both cache calls come before the lock is taken, so the roots are read only after the
            // cache's first load has been waited for.
            rootsCache.waitForFirstLoad();
            rootsCache.loadStoppedAuthorities();
            ArrayList roots;
            // The cache's lock is held only while the matching roots are collected; the sorting
            // below runs after the lock is released.
            synchronized (rootsCache.lock) {
                roots = ContentNotifier.getMatchingRoots(rootsCache.roots.values(), state);
            }
            MutableLiveData<List<Group>> groupsLiveData = DocumentsAcViewModel.this.rootGroups;
            ArrayList<Group> groups = new ArrayList<>();
            ArrayList homeRoots = new ArrayList<>();
            ArrayList extraRoots = new ArrayList<>();
            ArrayList libraryRoots = new ArrayList<>();
            ArrayList remoteStorageRoots = new ArrayList<>();
            ArrayList transferRoots = new ArrayList<>();
            ArrayList receiveRoots = new ArrayList<>();
            ArrayList usbRoots = new ArrayList<>();
            ArrayList appProcessRoots = new ArrayList<>();
            ArrayList rootedRoots = new ArrayList<>();
            ArrayList storageRoots = new ArrayList<>();
            ArrayList secondaryStorageRoots = new ArrayList<>();
            ArrayList networkRoots = new ArrayList<>();
            ArrayList cloudRoots = new ArrayList<>();
            ArrayList appRoots = new ArrayList<>();
            ArrayList libraryMediaRoots = new ArrayList<>();
            ArrayList libraryFileRoots = new ArrayList<>();
            ArrayList bookmarkRoots = new ArrayList<>();
            ArrayList bookmarkGroupRoots = new ArrayList<>();
            ArrayList appsMediaRoots = new ArrayList<>();
            ArrayList serverRoots = new ArrayList<>();
            // Sorts every matching root into the list of its group.
            for (RootInfo root : (ArrayList<RootInfo>) roots) {
                Objects.toString(root);
                // The chain is ordered, so a root goes to the first test it passes; for example, a
                // root passing both isUsb and isStorage lands in usbRoots.
                if (root.isHome()) {
                    homeRoots.add(new RootItems.RootItem(root));
                } else if (root.isRecents()) {
                    // Only the first recents root is kept; libraryRoots holds nothing else while
                    // this loop runs.
                    if (libraryRoots.size() == 0) {
                        libraryRoots.add(new RootItems.RootItem(root));
                    }
                } else if (root.isRemoteStorage()) {
                    remoteStorageRoots.add(new RootItems.RootItem(root));
                } else if (root.isTransfer()) {
                    transferRoots.add(new RootItems.RootItem(root));
                } else if (root.isReceiveFolder()) {
                    receiveRoots.add(new RootItems.RootItem(root));
                } else if (root.isServer()) {
                    serverRoots.add(new RootItems.RootItem(root));
                } else if (root.isUsb()) {
                    usbRoots.add(new RootItems.RootItem(root));
                } else if (root.isAppProcesses()) {
                    appProcessRoots.add(new RootItems.RootItem(root));
                } else if (root.isRootedStorage()) {
                    rootedRoots.add(new RootItems.RootItem(root));
                } else if (RootInfo.isLibraryMedia(root)) {
                    libraryMediaRoots.add(new RootItems.RootItem(root));
                } else if (root.isDocuments() || root.isArchives() || root.isApks()) {
                    libraryFileRoots.add(new RootItems.RootItem(root));
                } else if (root.isBookmarkFolder()) {
                    bookmarkRoots.add(new RootItems.RootItem(root));
                } else if (root.rootId.startsWith("bookmark_")) {
                    bookmarkGroupRoots.add(new RootItems.BookmarkItem(root));
                } else if (!root.isHome() && !root.isStorage() && !root.isRootedStorage()) {
                    if (root.isUserApps() || root.isSystemApps()) {
                        appRoots.add(new RootItems.RootItem(root));
                    } else if (root.isNetworkStorage()) {
                        networkRoots.add(new RootItems.RootItem(root));
                    } else if ("com.zenvevan.file.manager.cloudstorage.documents".equals(root.authority)) {
                        // Apps media means the external-storage authority together with one of six
                        // named root ids; each of the six tests repeats the authority check.
                        cloudRoots.add(new RootItems.RootItem(root));
                    } else if (("com.zenvevan.file.manager.externalstorage.documents".equals(root.authority) && "whatsapp".equals(root.rootId))
                            || ("com.zenvevan.file.manager.externalstorage.documents".equals(root.authority) && "telegram".equals(root.rootId))
                            || ("com.zenvevan.file.manager.externalstorage.documents".equals(root.authority) && "telegramx".equals(root.rootId))
                            || ("com.zenvevan.file.manager.externalstorage.documents".equals(root.authority) && "wechat".equals(root.rootId))
                            || ("com.zenvevan.file.manager.externalstorage.documents".equals(root.authority) && "qq".equals(root.rootId))
                            || ("com.zenvevan.file.manager.externalstorage.documents".equals(root.authority) && "tim".equals(root.rootId))) {
                        appsMediaRoots.add(new RootItems.RootItem(root));
                    }
                } else if (root.isSecondaryStorage()) {
                    // Storage roots that reach here split into secondary storage and all the rest.
                    secondaryStorageRoots.add(new RootItems.RootItem(root));
                } else {
                    storageRoots.add(new RootItems.RootItem(root));
                }
            }
            Context context = FileApp.instance;
            // The storage group, id 0, needs a home, storage, extra or USB root; secondary and
            // rooted roots on their own do not create it. Example: if the only matching root is
            // one secondary storage root, no storage group is added and that root is not shown.
            if (!homeRoots.isEmpty() || !storageRoots.isEmpty() || !extraRoots.isEmpty() || !usbRoots.isEmpty()) {
                homeRoots.addAll(storageRoots);
                homeRoots.addAll(secondaryStorageRoots);
                homeRoots.addAll(rootedRoots);
                homeRoots.addAll(extraRoots);
                homeRoots.addAll(usbRoots);
                groups.add(new Group(context.getString(R.string.group_storage), 0, homeRoots));
            }
            if (!appsMediaRoots.isEmpty()) {
                groups.add(new Group(context.getString(R.string.group_apps_media), 1, appsMediaRoots));
            }
            if (!transferRoots.isEmpty()) {
                // Receive-folder roots join only when at least one transfer root exists; otherwise
                // they appear in no group.
                transferRoots.addAll(receiveRoots);
                groups.add(new Group(context.getString(R.string.group_transfer), 2, transferRoots));
            }
            // Server roots are listed only while remote roots are not hidden.
            if (!FileApp.isRemoteRootsHidden()) {
                networkRoots.addAll(serverRoots);
            }
            networkRoots.addAll(remoteStorageRoots);
            networkRoots.addAll(cloudRoots);
            // Network and cloud, id 3, is added even when its list is empty, unlike every other
            // group here.
            groups.add(new Group(context.getString(R.string.group_network_cloud), 3, networkRoots));
            if (!appRoots.isEmpty()) {
                // App process roots appear only alongside user or system app roots.
                if (!appProcessRoots.isEmpty()) {
                    appRoots.addAll(appProcessRoots);
                }
                groups.add(new Group(context.getString(R.string.group_apps), 4, appRoots));
            }
            // Library, id 5, starts with the kept recents root; with no media or file roots, it is
            // shown only if that recents root exists.
            if (libraryMediaRoots.isEmpty() && libraryFileRoots.isEmpty()) {
                if (!libraryRoots.isEmpty()) {
                    groups.add(new Group(context.getString(R.string.group_library), 5, libraryRoots));
                }
            } else {
                libraryRoots.addAll(libraryMediaRoots);
                libraryRoots.addAll(libraryFileRoots);
                groups.add(new Group(context.getString(R.string.group_library), 5, libraryRoots));
            }
            // Bookmark folders come first, then the bookmark_ roots; the resulting group gets id
            // 6, the id that IsBookmarkGroupPredicate looks for.
            if (!bookmarkGroupRoots.isEmpty()) {
                bookmarkRoots.addAll(bookmarkGroupRoots);
            }
            if (!bookmarkRoots.isEmpty()) {
                groups.add(new Group(context.getString(R.string.menu_bookmark), 6, bookmarkRoots));
            }
            // postValue hands the list to the main thread; if loads finish in quick succession,
            // observers may receive only the latest list.
            groupsLiveData.postValue(groups);
            return Unit.INSTANCE;
        }
    }
}
