/*
 * Routes activity results for contact picking and overlay-permission screens to one-shot
 * callbacks, and passes other results to registered listeners. pickContact and
 * requestOverlayPermission register a callback and start the system screen. The host activity must
 * forward its onActivityResult to dispatchActivityResult, which fires the matching callbacks and
 * then clears them. Contact handling runs first, and the listeners are asked only when it did not
 * mark the result handled. getInstance creates the single instance lazily under the class lock.
 */
package ctrip.common.activityresult;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogManager;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityResultManager {
    /**
     * Request codes given to startActivityForResult and matched again in dispatchActivityResult.
     */
    public static final int REQUEST_CODE_PICK_CONTACT = 1;
    public static final int REQUEST_CODE_EXTRA       = 32771;
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 8195;

    private static ActivityResultManager instance;
    /**
     * Pending callbacks for the next contact result. All of them are cleared after one delivery,
     * so each registration fires at most once.
     */
    private ArrayList<ContactPickCallback> contactCallbacks = new ArrayList<>();
    private ArrayList<OverlayPermissionCallback> overlayCallbacks = new ArrayList<>();

    public interface ActivityResultListener{
        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public interface ContactPickCallback{
        void onContactPicked(String name, String phone, String email);
    }

    public interface OverlayPermissionCallback{
        void onOverlayPermissionResult();
    }

    /**
     * A CopyOnWriteArrayList lets a listener add or remove listeners while dispatch is iterating,
     * without a ConcurrentModificationException.
     */
    private List<ActivityResultListener> resultListeners = new CopyOnWriteArrayList<>();

    public static synchronized ActivityResultManager getInstance() {
        if (instance == null) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    public boolean dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Overlay callbacks fire for any result code, because this check comes before the
        // RESULT_OK test. Dispatch then carries on, so the listeners also see this request code.
        if(requestCode == REQUEST_CODE_OVERLAY_PERMISSION){
            fireOverlayCallbacks();
        }
        boolean handled = false;
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case REQUEST_CODE_PICK_CONTACT: {
                    Uri contactUri = data.getData();
                    // A null URI returns true at once. Listeners are skipped and the contact
                    // callbacks stay registered.
                    if(contactUri == null){
                        return true;
                    }
                    // ids[0] is used to look up the name and phone, and ids[1] to look up the
                    // emails.
                    long[] ids = ContactsUtil.getCurrentContacterIdV2(activity, contactUri);
                    try {
                        String nameResult = ContactsUtil.getContactsNameV2(activity, String.valueOf(ids[0]));
                        String contactResult = ContactsUtil.getContactPhoneNumberV2(activity, String.valueOf(ids[0]));
                        List<ContactsUtil.Email> contacterEmails = ContactsUtil.getContacterEmails(activity, ids[1]);
                        // Only the first email is passed on. When there is none, the empty string
                        // is passed.
                        String email = contacterEmails == null || contacterEmails.isEmpty()?"":contacterEmails.get(0).DATA;

                        onContactPicked(nameResult, contactResult, email);
                        handled = true;
                    } catch (Exception e) {
                        LogUtil.d("error when parse contact", e);
                    }
                    // The result counts as handled even when parsing threw. Listeners are then
                    // skipped, and because onContactPicked never ran, the contact callbacks are
                    // not cleared.
                    handled = true;
                    break;
                }
            }
        }
        // Every listener is called, and the result counts as handled if any listener handled it.
        if(!handled){
            for (ActivityResultListener listener: resultListeners){
                if (listener.onActivityResult(activity, requestCode, resultCode, data)) {
                    handled = true;
                }
            }
        }
        return handled;
    }

    public void onContactPicked(String name, String phone, String email) {
        // With a null phone no callback is called, but the list is still cleared below.
        if (phone != null) {
            for (ContactPickCallback callback : contactCallbacks) {
                // Normalizes the number: "+86 138-0013-8000" loses "+86", then spaces, '|' and
                // '-', giving "13800138000". Repeating this on each pass gives the same result.
                phone = phone.replace("+86", "").replaceAll("[\\s|-]", "");
                callback.onContactPicked(name, phone, email);
            }
        }
        synchronized (this) {
            contactCallbacks.clear();
        }
    }

    public void fireOverlayCallbacks(){
        for(OverlayPermissionCallback callback : this.overlayCallbacks){
            callback.onOverlayPermissionResult();
        }
        synchronized (this){
            overlayCallbacks.clear();
        }
    }

    public void requestOverlayPermission(Activity activity, OverlayPermissionCallback callback){
        // Any other activity type is ignored silently, and the callback is never registered.
        if(activity == null || !(activity instanceof CtripBaseActivity)){
            return;
        }
        synchronized (this){
            overlayCallbacks.add(callback);
        }
        // The package URI opens this app's own overlay setting page, and its result returns under
        // REQUEST_CODE_OVERLAY_PERMISSION.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), REQUEST_CODE_OVERLAY_PERMISSION);
    }

    /**
     * Only a CtripBaseActivity is accepted, because the error dialog needs its fragment manager.
     * If no contacts app is found, the callback stays registered.
     */
    public void pickContact(Activity activity, ContactPickCallback callback) {
        if(activity == null || !(activity instanceof CtripBaseActivity)){
            return;
        }
        synchronized (this) {
            contactCallbacks.add(callback);
        }

        try{
            // 启动系统API 获取联系人信息
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
        }catch (ActivityNotFoundException e){
            // A single-button dialog that cannot be dismissed with back tells the user that no
            // contacts app was found.
            CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,"CONTACT_ERROR").setBackable(false).setSpaceable(true).setDialogContext("您的手机没有安装联系人应用！").creat();
            CtripDialogManager.showDialogFragment(((CtripBaseActivity)activity).getSupportFragmentManager(), ctripDialogExchangeModel, null,(CtripBaseActivity)activity);
        }catch (SecurityException e){
            // On a SecurityException the callback is removed, so a later pick will not call it.
            synchronized (this) {
                contactCallbacks.remove(callback);
            }
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are allowed, and listeners are asked in the order they were added.
     */
    public void addResultListener(ActivityResultListener listener){
        this.resultListeners.add(listener);
    }

    public void removeResultListener(ActivityResultListener listener){
        this.resultListeners.remove(listener);
    }

}
