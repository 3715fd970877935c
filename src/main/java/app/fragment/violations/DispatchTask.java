/*
 * Packs a target object, an argument and an integer kind into one Runnable, so many unrelated
 * callbacks can be queued as a single class. When run, it casts target and argument to the types
 * that kind expects and performs that one callback. The callbacks cover several areas: fragment
 * violation listeners, passing cancellation between futures, lazy provider sets, event delivery,
 * activity-stop callbacks, Firestore credential and listener changes, local-store view changes,
 * stream logging, network restarts, gated and timed runs, token fetches, barcode scan results and
 * received byte messages. The task keeps no state of its own beyond its three final fields.
 * Everything it changes lives in the objects passed in, so ordering and locking are up to those
 * objects and the queue that runs the task.
 */
package app.fragment.violations;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.text.k_2;

import app.account.User;
import app.account.UserResponse;
import app.ui.HomeFragment;

import auth.AuthUser;

import barcode.ScannedCode;

import bytes.ByteChunk;

import camera.CameraFeed;

import checks.Assertions;

import client.ActivityStopScope;
import client.EventManager;
import client.FirestoreClient;
import client.NetworkState;
import client.Query;
import client.QueryListener;
import client.QueryView;
import client.SyncEngine;

import collections.KeySet;

import com.google.firebase.messaging.FirebaseMessaging;

import components.LazySet;

import concurrent.ObservableFuture;

import events.Event;
import events.EventHandler;

import futures.BaseFuture;
import futures.ResultFuture;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;
import in.quavovel.zalbevex.activities.AadharKycActivity;
import in.quavovel.zalbevex.activities.QRScanActivity;

import inject.Provider;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import local.LocalStore;
import local.LocalStoreTask;
import local.TargetData;
import local.ViewChanges;

import model.DocumentKey;
import model.SnapshotVersion;

import mutation.Mutation;
import mutation.MutationBatch;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import prefs.AppPrefs;

import queue.TaskQueue;

import remote.ConnectivityMonitor;
import remote.HeaderRules;
import remote.RemoteStore;
import remote.ServerStream;
import remote.StreamState;

import rpc.CallStatus;
import rpc.Headers;

import runtime.Intrinsics;

import scheduling.BackoffTimer;
import scheduling.GatedRunner;

import tasks.TaskSource;

import text.StringUtils;

import tokens.TokenFetcher;

import work.WorkerTask;

import workers.ChainedWork;

/*
  Runs one of several small callbacks; the kind selects which one and how target and argument are used.
 */
public final class DispatchTask implements Runnable {

    /**
     * The object the callback acts on; its real type depends on kind. run casts it unchecked, so a
     * mismatched pair fails with ClassCastException when run, not when constructed.
     */
    public final Object target;
    /**
     * Second input for the callback, such as a future, event, status or byte array; its type is
     * likewise fixed by kind.
     */
    public final Object argument;
    /**
     * Selects the branch in run; any value without its own case falls to the default branch, which
     * expects a HomeFragment and a byte array.
     */
    public final int kind;

    /**
     * Only stores the three values; nothing happens until run is called, so the task can be handed
     * to any executor or handler.
     */
    public DispatchTask(
            Object target, Object argument,
            int kind
    ) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every branch returns or throws once its callback is done, so no case falls through into
        // the next.
        switch(kind){
            case 0:
                ViolationPolicies.Policy policy = (ViolationPolicies.Policy) target;
                FragmentViolation violation = (FragmentViolation) argument;
                // Both values are null-checked before the listener is called, so a null violation
                // fails here even though onViolation receives no arguments.
                Intrinsics.checkNotNullParameter(
                        policy, "\u0024policy");
                Intrinsics.checkNotNullParameter(violation, "\u0024violation");
                policy.listener.onViolation();
                return;
            case 1:
                WorkerTask workerTask = (WorkerTask) target;
                Future pendingFuture = (ObservableFuture) argument;
                // Cancellation passes one way only: when the worker's result future already holds
                // a Cancellation marker, the pending future is cancelled with interruption
                // allowed; any other state leaves it alone.
                if (workerTask.resultFuture.value instanceof BaseFuture.Cancellation) {
                    pendingFuture.cancel(true);
                }
                return;
            case 2:
                ChainedWork chainedWork = (ChainedWork) target;
                ResultFuture outputFuture = (ResultFuture) argument;
                // The output is computed only when the chained future was not cancelled; otherwise
                // the output future is cancelled instead of completed.
                if (!(chainedWork.future.value instanceof BaseFuture.Cancellation)) {
                    outputFuture.complete(chainedWork.source.compute());
                } else {
                    outputFuture.cancel(true);
                }
                return;
            case 3:
                LazySet lazySet = (LazySet) target;
                Provider provider = (Provider) argument;
                // Locking the set makes the null test and the add one step against other code
                // locking the same object. While values is still null the provider is queued
                // unresolved; once values exists, the provider is resolved at once with get.
                synchronized (lazySet) {
                    if (lazySet.values == null) {
                        lazySet.pending.add(provider);
                    } else {
                        lazySet.values.add(provider.get());
                    }
                }
                return;
            case 4:
                Map.Entry entry = (Map.Entry) target;
                Event event = (Event) argument;
                ((EventHandler) entry.getKey()).handle(event);
                return;
            case 5:
                Activity activity = (Activity) target;
                Runnable runnable = (Runnable) argument;
                // Looks up a headless fragment by a fixed tag and casts it to the observer type.
                ActivityStopScope.StopObserverFragment observer = (ActivityStopScope.StopObserverFragment) ActivityStopScope.castFragment(
                        ActivityStopScope.StopObserverFragment.class, activity.getFragmentManager().findFragmentByTag(
                                "FirestoreOnStopObserverFragment"), "FirestoreOnStopObserverFragment");
                // A missing observer, or one already being removed, is replaced by a new one so
                // the callback is not attached to a fragment about to go away.
                if (observer == null || observer.isRemoving()) {
                    observer = new ActivityStopScope.StopObserverFragment();
                    activity.getFragmentManager().beginTransaction()
                            .add(observer, "FirestoreOnStopObserverFragment")
                            .commitAllowingStateLoss();
                    // Runs the commit at once instead of later, so a following lookup by the same
                    // tag finds this observer rather than adding a second one.
                    activity.getFragmentManager().executePendingTransactions();
                }
                ActivityStopScope.CallbackList callbackList = observer.callbacks;
                // The runnable is added while holding the callback list's own monitor.
                synchronized (callbackList) {
                    callbackList.runnables.add(runnable);
                }
                return;
            case 6:
                FirestoreClient firestoreClient = (FirestoreClient) target;
                AuthUser authUser = (AuthUser) argument;
                // A credential change needs the sync engine to exist; otherwise the assertion
                // fails before any state is touched.
                Assertions.require(firestoreClient.syncEngine != null,
                        "SyncEngine not yet initialized");
                Intrinsics.log(1,
                        "FirestoreClient", "Credential changed. Current user: %s", authUser.uid);
                SyncEngine syncEngine = firestoreClient.syncEngine;
                // The comparison is made before the current user is overwritten. The user-switch
                // work below runs only when the user really differs, while the network restart
                // after it runs in both cases.
                boolean userChanged = !syncEngine.currentUser.equals(authUser);
                syncEngine.currentUser = authUser;
                if (userChanged) {
                    // Every pending waitForPendingWrites task, across all map entries, is failed
                    // with a CANCELLED error, and the map is then cleared so none of them stays
                    // open across the switch.
                    Iterator entryIterator = syncEngine.pendingWriteTasks.entrySet().iterator();
                    while (entryIterator.hasNext()) {
                        for (TaskSource taskSource : (List<TaskSource>) ((Map.Entry) entryIterator.next()).getValue()) {
                            taskSource.fail(new com.google.firebase.firestore.b_2("'waitForPendingWrites' task is cancelled due to User change.",
                                            com.google.firebase.firestore.b_2.a_2.CANCELLED));
                        }
                    }
                    syncEngine.pendingWriteTasks.clear();
                    LocalStore localStore = syncEngine.localStore;
                    // The old user's batches are read before changeUser, and the new user's only
                    // after the index manager and mutation queue are started, so both lists are
                    // captured.
                    List<MutationBatch> oldBatches = localStore.mutationQueue.allBatches();
                    localStore.changeUser(authUser);
                    localStore.persistence.runTask(
                                    "Start IndexManager", new k_2(localStore, 6));
                    localStore.persistence.runTask(
                            "Start MutationQueue", new androidx.activity.d_2(localStore, 6));
                    List<MutationBatch> newBatches = localStore.mutationQueue.allBatches();
                    // The keys of every mutation in both lists go into one set. For example, old
                    // batches touching a and b and new ones touching b and c give a, b and c, and
                    // those documents are reread and passed to onDocumentsChanged.
                    KeySet changedKeys = DocumentKey.EMPTY_KEY_SET;
                    Iterator batchListIterator = Arrays.asList(oldBatches, newBatches).iterator();
                    while (batchListIterator.hasNext()) {
                        Iterator batchIterator = ((List) batchListIterator.next()).iterator();
                        while (batchIterator.hasNext()) {
                            for (Mutation batchMutation : ((MutationBatch) batchIterator.next()).mutations) {
                                changedKeys = changedKeys.insert(batchMutation.key);
                            }
                        }
                    }
                    syncEngine.onDocumentsChanged(localStore.documents.getDocuments(changedKeys), null);
                }
                RemoteStore remoteStore = syncEngine.remoteStore;
                // Streams restart only when the network is enabled, whether or not the user
                // changed.
                if (remoteStore.networkEnabled) {
                    Intrinsics.log(1,
                            "RemoteStore", "Restarting streams for new credential.");
                    remoteStore.restartNetwork();
                }
                return;
            case 7:
                FirestoreClient owningClient = (FirestoreClient) target;
                QueryListener queryListener = (QueryListener) argument;
                EventManager eventManager = owningClient.eventManager;
                Query query = queryListener.query;
                // Removes the listener from its query's group; a query with no group leaves empty
                // false, so nothing further happens.
                EventManager.ListenerGroup listenerGroup = (EventManager.ListenerGroup) eventManager.queries.get(query);
                boolean empty;
                if (listenerGroup != null) {
                    listenerGroup.listeners.remove(queryListener);
                    empty = listenerGroup.listeners.isEmpty();
                } else {
                    empty = false;
                }
                // Only removing the last listener stops the query: its view is dropped. Once no
                // other query maps to the same target id, the target is also released locally,
                // unlistened remotely and removed with OK status.
                if (empty) {
                    eventManager.queries.remove(query);
                    SyncEngine engine = eventManager.syncEngine;
                    engine.assertCallable("stopListening");
                    QueryView queryView = (QueryView) engine.queryViews.get(query);
                    // A query known to the event manager but without a view in the sync engine
                    // fails this assertion.
                    Assertions.require(queryView != null, "Trying to stop listening to a query not found");
                    engine.queryViews.remove(query);
                    int targetId = queryView.targetId;
                    List queries = (List) engine.queriesByTarget.get(targetId);
                    queries.remove(query);
                    if (queries.isEmpty()) {
                        LocalStore store = engine.localStore;
                        store.persistence.runTask("Release target", new LocalStoreTask(store, targetId, 0));
                        engine.remoteStore.stopListening(targetId);
                        engine.removeTarget(targetId, CallStatus.OK);
                    }
                }
                return;
            case 8:
                LocalStore viewStore = (LocalStore) target;
                List<ViewChanges> viewChangesList = (List<ViewChanges>) argument;
                int checkInterval = LocalStore.CHECK_INTERVAL;
                // For each target, added keys gain references first. Each removed key is then
                // removed through the persistence reference delegate before the target's own view
                // references for those keys are dropped.
                for (ViewChanges viewChanges : viewChangesList) {
                    int changedTargetId = viewChanges.targetId;
                    viewStore.viewReferences.addReferences(viewChanges.added, changedTargetId);
                    KeySet<DocumentKey> removedKeys = viewChanges.removed;
                    Iterator<DocumentKey> keyIterator = removedKeys.iterator();
                    while (true) {
                        KeySet.KeyIterator<DocumentKey> removedIterator = (KeySet.KeyIterator) keyIterator;
                        if (!removedIterator.hasNext()) {
                            break;
                        }
                        DocumentKey removedKey = removedIterator.next();
                        viewStore.persistence.references().removeKey(removedKey);
                    }
                    viewStore.viewReferences.removeReferences(removedKeys, changedTargetId);
                    // Only changes not served from cache update the target. Its TargetData is
                    // replaced by a copy whose two snapshot-version arguments both take its
                    // current snapshot version, which the assertion message calls the limbo-free
                    // snapshot version; other fields are copied unchanged.
                    if (!viewChanges.fromCache) {
                        TargetData targetData = (TargetData) viewStore.targetDataById.get(changedTargetId);
                        Assertions.require(targetData != null,
                                "Can't set limbo-free snapshot version for unknown target: %s", changedTargetId);
                        SnapshotVersion snapshotVersion = targetData.snapshotVersion;
                        viewStore.targetDataById.put(changedTargetId, new TargetData(targetData.target, targetData.targetId, targetData.sequenceNumber, targetData.purpose, snapshotVersion, snapshotVersion, targetData.resumeToken));
                    }
                }
                return;
            case 9:
                LocalStore tokenStore = (LocalStore) target;
                ByteChunk streamToken = (ByteChunk) argument;
                tokenStore.mutationQueue.setStreamToken(streamToken);
                return;
            case 10:
                ServerStream.StreamCallback closeCallback = (ServerStream.StreamCallback) target;
                CallStatus closeStatus = (CallStatus) argument;
                // A clean close is logged at level 1 and any other status at level 2, each tagged
                // with the stream's class name and its identity hash in hex.
                if (closeStatus.isOk()) {
                    Intrinsics.log(
                                    1,
                                    closeCallback.owner.getClass().getSimpleName(),
                                    "(%x) Stream closed.",
                                    System.identityHashCode(closeCallback.owner));
                } else {
                    Intrinsics.log(2, closeCallback.owner.getClass().getSimpleName(),
                                    "(%x) Stream closed with status: %s.",
                                    System.identityHashCode(closeCallback.owner), closeStatus);
                }
                ServerStream closedStream = closeCallback.owner;
                // Either way the stream must already be started, and it is closed in the Error
                // state with the received status, even when that status is OK.
                Assertions.require(closedStream.isStarted(),
                        "Can't handle server close on non-started stream!");
                closedStream.close(StreamState.Error, closeStatus);
                return;
            case 11:
                ServerStream.StreamCallback headerCallback = (ServerStream.StreamCallback) target;
                Headers headers = (Headers) argument;
                HashMap hashMap = new HashMap<>();
                Set headerNames;
                // Empty headers give an empty name set, so nothing below is logged.
                if (headers.isEmpty()) {
                    headerNames = Collections.emptySet();
                } else {
                    HashSet keyNames = new HashSet<>(headers.size);
                    for (int index = 0; index < headers.size; index++) {
                        // The String(byte[], int) constructor with 0 as high byte maps each byte
                        // to one char from 0 to 255, so ASCII header names come through unchanged.
                        keyNames.add(new String(headers.keyBytes(index), 0));
                    }
                    headerNames = Collections.unmodifiableSet(keyNames);
                }
                for (String headerName : (Set<String>) headerNames) {
                    // Matching lowercases the name with the English locale, while the map keeps
                    // the original spelling; for example, Content-Type is logged if content-type
                    // is in LOGGED_HEADERS.
                    if (HeaderRules.LOGGED_HEADERS.contains(headerName.toLowerCase(Locale.ENGLISH))) {
                        Headers.Marshaller marshaller = Headers.STRING_MARSHALLER;
                        BitSet validChars = Headers.Key.VALID_CHARS;
                        hashMap.put(headerName, (String) headers.get(
                                new Headers.AsciiKey<>(headerName,
                                        marshaller)));
                    }
                }
                // A log line is written only when at least one header qualified.
                if (!hashMap.isEmpty()) {
                    Intrinsics.log(1,
                                    headerCallback.owner.getClass().getSimpleName(), "(%x) Stream received headers: %s",
                                    System.identityHashCode(headerCallback.owner), hashMap);
                }
                return;
            case 13:
                RemoteStore reachabilityStore = (RemoteStore) target;
                ConnectivityMonitor.NetworkStatus networkStatus = (ConnectivityMonitor.NetworkStatus) argument;
                // Restarts only when the network is enabled and the new status does not already
                // match the tracker's state. For example, UNREACHABLE while ONLINE restarts, while
                // REACHABLE while ONLINE or UNREACHABLE while OFFLINE does nothing.
                if ((!networkStatus.equals(ConnectivityMonitor.NetworkStatus.REACHABLE) || !reachabilityStore.onlineTracker.state.equals(NetworkState.ONLINE)) && ((!networkStatus.equals(ConnectivityMonitor.NetworkStatus.UNREACHABLE) || !reachabilityStore.onlineTracker.state.equals(NetworkState.OFFLINE)) && reachabilityStore.networkEnabled)) {
                    Intrinsics.log(1,
                            "RemoteStore", "Restarting streams for network reachability change.");
                    reachabilityStore.restartNetwork();
                }
                return;
            case 14:
                GatedRunner gatedRunner = (GatedRunner) target;
                Runnable gatedTask = (Runnable) argument;
                // The semaphore permit is given back only after the task returns, so the gate
                // stays closed for the whole run.
                gatedTask.run();
                gatedRunner.semaphore.release();
                return;
            case 15:
                BackoffTimer backoffTimer = (BackoffTimer) target;
                Runnable timedTask = (Runnable) argument;
                // The attempt time, in milliseconds since the epoch, is set before the task runs,
                // so it marks when the attempt began rather than when it ended.
                backoffTimer.lastAttemptTime = new Date().getTime();
                timedTask.run();
                return;
            case 16:
                TaskQueue.Worker worker = (TaskQueue.Worker) target;
                LinkedBlockingQueue pendingTasks = TaskQueue.PENDING;
                throw null;
            case 17:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
                TaskSource tokenTask = (TaskSource) argument;
                com.google.firebase.messaging.a_2 messagingState = FirebaseMessaging.o;
                try {
                    // An Exception from the token call fails the task instead of escaping run; a
                    // normal return succeeds it with the token.
                    tokenTask.succeed(firebaseMessaging.a());
                } catch (Exception e2) {
                    tokenTask.fail(e2);
                }
                return;
            case 18:
                TokenFetcher tokenFetcher = (TokenFetcher) target;
                TaskSource fetchTask = (TaskSource) argument;
                try {
                    // Same pattern as the branch above: the fetched value succeeds the task, and
                    // an Exception fails it.
                    fetchTask.succeed(tokenFetcher.fetch());
                } catch (Exception e3) {
                    fetchTask.fail(e3);
                }
                return;
            case 19:
                AadharKycActivity kycActivity = (AadharKycActivity) target;
                SparseArray barCodes = (SparseArray) argument;
                Intrinsics.checkNotNullParameter(kycActivity,
                        "this$0");
                // Only the first detected code is used, so the array must hold at least one entry.
                ScannedCode scannedCode = (ScannedCode) barCodes.valueAt(0);
                Intrinsics.checkNotNullExpressionValue(scannedCode.displayValue, "barCodes.valueAt(0).displayValue");
                kycActivity.currentResult = scannedCode.displayValue;
                // A result that does not begin with the XML declaration prefix shows a toast and
                // stops here, before the camera is stopped, so scanning can go on.
                if (!StringUtils.startsWith(kycActivity.currentResult, "<?xml", true)) {
                    String string = kycActivity.getString(R.string.scan_valid_qr_code_aadhar);
                    Intrinsics.checkNotNullExpressionValue(string,
                            "getString(R.string.scan_valid_qr_code_aadhar)");
                    kycActivity.showToast(string);
                    return;
                }
                try {
                    // Stops and releases the camera, removes the pending timeout callback and
                    // detaches the surface callback. Any Exception here is printed and swallowed
                    // so the screen still switches to the details view.
                    CameraFeed cameraFeed = kycActivity.cameraSource;
                    if (cameraFeed != null) {
                        cameraFeed.stop();
                        CameraFeed releasedFeed = kycActivity.cameraSource;
                        Intrinsics.checkNotNull(releasedFeed);
                        releasedFeed.release();
                    }
                    Handler scanHandler = kycActivity.handler;
                    if (scanHandler != null) {
                        scanHandler.removeCallbacks(kycActivity.timeoutRunnable);
                        if (kycActivity.surfaceCallback != null) {
                            SurfaceHolder holder = kycActivity.surfaceHolder;
                            if (holder != null) {
                                holder.removeCallback(kycActivity.surfaceCallback);
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mHandler");
                        throw null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The scan layout is hidden and the details layout shown before parsing, so the
                // details view appears even if parsing fails.
                RelativeLayout llScan = (RelativeLayout) kycActivity.findCachedView(R.id.llScan);
                llScan.setVisibility(View.GONE);
                RelativeLayout rlDetails = (RelativeLayout) kycActivity.findCachedView(R.id.rlDetails);
                rlDetails.setVisibility(View.VISIBLE);
                String scannedXml = kycActivity.currentResult;
                Ilc.AppHelperCompanion helperCompanion = Ilc.helperCompanion;
                // The stored user JSON is read with an empty default and parsed; its account, when
                // present, later fills the email field.
                String username = AppPrefs.getInstance().preferences
                        .getString("user", "");
                UserResponse user = (UserResponse) Ilc.jsonParser.parse(username, UserResponse.class);
                StringBuilder address = new StringBuilder();
                try {
                    XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
                    Intrinsics.checkNotNullExpressionValue(newInstance,
                            "newInstance()");
                    XmlPullParser parser = newInstance.newPullParser();
                    parser.setFeature(
                            XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(new StringReader(scannedXml));
                    // Pull-parser event codes are 0 start document, 1 end document, 2 start tag, 3
                    // end tag and 4 text. The loop stops at end document, and only the
                    // PrintLetterBarcodeData start tag fills the screen; the other events are just
                    // logged.
                    for (int eventType = parser.getEventType(); 1 != eventType; eventType = parser.next()) {
                        if (eventType == 0) {
                            Log.d("CooRides", "Coo Messages Start document");
                        } else if (eventType == 2 && StringUtils.equals(
                                "PrintLetterBarcodeData", parser.getName())) {
                            ((AppCompatTextView) kycActivity.findCachedView(R.id.tvUid)).setText(parser.getAttributeValue(null, "uid"));
                            ((AppCompatTextView) kycActivity.findCachedView(R.id.tvName)).setText(parser.getAttributeValue(null, "name"));
                            String gender = parser.getAttributeValue(null, "gender");
                            ((AppCompatTextView) kycActivity.findCachedView(R.id.tvGender)).setText(StringUtils.equals(gender, "M") ? "Male" : "Female");
                            AppCompatTextView tvDOB = (AppCompatTextView) kycActivity.findCachedView(R.id.tvDOB);
                            String dob = parser.getAttributeValue(null, "dob");
                            StringBuilder yobBuilder = new StringBuilder();
                            // For example, yob 1990 gives 01-01-1990.
                            yobBuilder.append("01-01-");
                            yobBuilder.append(parser.getAttributeValue(null, "yob"));
                            String yob = yobBuilder.toString();
                            // Without a full date of birth, fall back to 1 January of the birth year
                            if (dob == null || dob.length() == 0) {
                                dob = yob;
                            }
                            tvDOB.setText(dob);
                            // The address joins seven attributes in the order co, loc, vtc, po,
                            // dist, state and pc, each followed by a comma and space, so the text
                            // ends with ", ".
                            address.append(parser.getAttributeValue(null, "co"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "loc"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "vtc"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "po"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "dist"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "state"));
                            address.append(", ");
                            address.append(parser.getAttributeValue(null, "pc"));
                            address.append(", ");
                            ((AppCompatTextView) kycActivity.findCachedView(R.id.tvAddress)).setText(address.toString());
                            // The email field is filled only when the stored user has an account.
                            if (user.account != null) {
                                AppCompatEditText etEmail = (AppCompatEditText) kycActivity.findCachedView(R.id.etEmail);
                                User account = user.account;
                                Intrinsics.checkNotNull(account);
                                etEmail.setText(account.email);
                            }
                        } else if (eventType == 3) {
                            String endMessage = "End tag " + parser.getName();
                            Intrinsics.checkNotNullParameter(endMessage, "message");
                            Log.d("CooRides",
                                    "Coo Messages " + endMessage);
                        } else if (eventType == 4) {
                            String textMessage = "Text " + parser.getName();
                            Intrinsics.checkNotNullParameter(textMessage,
                                    "message");
                            Log.d("CooRides",
                                    "Coo Messages " + textMessage);
                        }
                    }
                } catch (XmlPullParserException parseException) {
                    // Parse and read errors are printed and swallowed; fields set before the error
                    // keep their values.
                    parseException.printStackTrace();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                return;
            case 20:
                QRScanActivity scanActivity = (QRScanActivity) target;
                SparseArray scannedCodes = (SparseArray) argument;
                Intrinsics.checkNotNullParameter(scanActivity,
                        "this$0");
                // The first code's display value is read and null-checked, then read again and
                // passed to handleScanResult.
                String firstValue = ((ScannedCode) scannedCodes.valueAt(0)).displayValue;
                Intrinsics.checkNotNullExpressionValue(firstValue,
                        "barCodes.valueAt(0).displayValue");
                int requestCode = QRScanActivity.REQUEST_CODE;
                String displayValue = ((ScannedCode) scannedCodes.valueAt(0)).displayValue;
                Intrinsics.checkNotNullExpressionValue(displayValue, "barCodes.valueAt(0).displayValue");
                scanActivity.handleScanResult(displayValue);
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) target;
                byte[] data = (byte[]) argument;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                Intrinsics.checkNotNullParameter(data,
                        "\u0024data");

                HomeFragment.HomeFragmentFactory companion = HomeFragment.companion;
                StringBuilder messageBuilder = new StringBuilder();
                // Zero bytes are skipped and every other byte is cast to one char. Bytes are
                // signed, so values above 127 map to chars from U+FF80 up; for example, {72, 105,
                // 0, 33} gives "Hi!".
                for (byte dataByte : data) {
                    if (dataByte != 0) {
                        messageBuilder.append((char) dataByte);
                    }
                }
                String bleMessage = messageBuilder.toString();
                Intrinsics.checkNotNullExpressionValue(bleMessage, "sb.toString()");
                // The decoded text is stored on the fragment before selectedMarker(7) is called.
                homeFragment.bleResponse = bleMessage;
                Log.d("CooRides", "Coo Messages " + android.support.v4.media.a_2.m("ble success message ", bleMessage, "message"));
                homeFragment.selectedMarker(7);
                return;
        }
    }
}
