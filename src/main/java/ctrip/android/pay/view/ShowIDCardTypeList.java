/*
 * Builds a vertical RecyclerView of ID types parsed from the server string and shows it inside a
 * custom dialog under one fixed tag. The constructor wires the adapter's pick callback.
 * showIdCardTypeListView must run before a pick can close anything, because it records the
 * fragment whose manager is used to remove the dialog.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.business.listener.OnIDCardChangeListener;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.utils.IDCardUtil;
import ctrip.android.pay.view.adapter.IDCardTypeAdapter;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;

/**
 * The bill address's ID type list, shown as a dialog: picking a type other than the current one
 * tells the listener, and any pick closes the list.
 */
public class ShowIDCardTypeList {

    /**
     * The dialog is shown and removed under this one tag, so both places must use the same value.
     */
    private static final String TAG_ID_CARD_LIST = "DIALOG_BILL_ADDRESS_ID_CARD_LIST";

    private final RecyclerView mListView;
    /**
     * Set only by showIdCardTypeListView; while it is null, a pick still reaches the listener but
     * closes nothing.
     */
    private Fragment mFragment;

    /**
     * @param idCardTypeList the ID types, "|"-separated, as the server gives them
     */
    public ShowIDCardTypeList(Context context, String idCardTypeList, final SelectedIDCardTypeListener listener,
                              final IDCardChildModel selectedIDCard) {
        // A null result is replaced by an empty list further down, so the dialog then shows no
        // rows rather than failing.
        ArrayList<IDCardChildModel> models = IDCardUtil.getIdCardChildModels(idCardTypeList, "");
        mListView = new RecyclerView(context);
        mListView.setLayoutManager(new LinearLayoutManager(context));
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setAdapter(new IDCardTypeAdapter(models == null ? new ArrayList<IDCardChildModel>() : models,
                new OnIDCardChangeListener() {
                    @Override
                    public void onIDCardChange(IDCardChildModel idCardChildModel) {
                        // Types are compared by iDCardType alone, and a null current type lets
                        // every pick through. For example, with current type 1, picking type 1
                        // skips the listener but still closes the dialog.
                        if (listener != null && (selectedIDCard == null || selectedIDCard.iDCardType != idCardChildModel.iDCardType)) {
                            listener.onIDCardChange(idCardChildModel);
                        }
                        // Guards against the dialog never having been shown through this class,
                        // and against a fragment that no longer has a manager.
                        if (mFragment != null && mFragment.getFragmentManager() != null) {
                            CtripFragmentExchangeController.removeFragment(mFragment.getFragmentManager(), TAG_ID_CARD_LIST);
                        }
                    }
                }));
    }

    public void showIdCardTypeListView(Fragment fragment) {
        mFragment = fragment;
        // setBackable(true) lets the back key close the dialog without a pick, and then the
        // listener hears nothing.
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, TAG_ID_CARD_LIST)
                .setBackable(true).setSpaceable(true).creat();
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        container.customView = mListView;
        // The fragment must be attached, because its manager and activity host the dialog.
        CtripDialogManager.showDialogFragment(fragment.getFragmentManager(), model, container, fragment, fragment.getActivity());
    }

    /**
     * Gives out the bare list; picks made there close a dialog only if showIdCardTypeListView has
     * set a fragment.
     */
    public View getShowIdCardTypeListView() {
        return mListView;
    }
}
