/*
 * Shows one contact's details in a RecyclerView whose rows are phone numbers, with a header for
 * photo, name, star and description, and footers added on demand for email, address, new-contact
 * actions and a paid lookup button. Callers pick a mode (contact, voice or message) through the
 * launch helpers, and the mode and optional numbers travel in intent extras that the getter
 * methods read back. The presenter drives the screen through the ContactDetailView methods, which
 * fill holders inflated from separate layouts; clicks go back to the presenter or start call,
 * message, update and reverse-lookup screens.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.ContactsListEntity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.entity.event.ContactRefreshEvent;
import com.alrira.antphone.entity.event.MessageSendCloseEvent;
import com.alrira.antphone.presenter.ContactDetailPresenter;
import com.alrira.antphone.utils.ContactCacheUtil;
import com.alrira.antphone.utils.ContactSelectManager;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.SpAcountUtil;
import com.alrira.antphone.view.adapter.ContactNumberAdapter;
import com.alrira.antphone.view.dialog.MoreInformationDialog;
import com.alrira.antphone.view.view.ContactDetailView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactDetailActivity extends BaseActivity<ContactDetailPresenter> implements ContactDetailView {
    /**
     * Intent extra key for the display mode; the three TYPE_ values are its meaningful contents,
     * and a missing extra reads as TYPE_CONTACT.
     */
    private static final String KEY_TYPE = "type";
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_VOICE = 1;
    private static final int TYPE_MESSAGE = 2;

    private static final String KEY_NUMBER_ID = "numberId";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_DESCRIBE = "describe";
    private static final String KEY_FROM_NUM = "fromNum";
    @BindView(R.id.rv_number)
    RecyclerView rvNumber;

    private static final String TAG = "ContactDetailActivity";
    /**
     * Holders for rows added to mAdapter outside its data list: the header is created in initView,
     * the others lazily the first time they are asked for, and each is added once.
     */
    ContactHeadHolder headHolder;
    ContactNewHolder newHolder;
    ContactOtherHolder emailHolder;
    ContactOtherHolder addressHolder;
    ShowMoreInformationHolder moreInformationHolder;
    ContactNumberAdapter mAdapter;

    /**
     * Builds the intent for all three public launchers. The number and source-number extras are
     * written only when non-empty, so getNumber and getFromNum return null for an empty or absent
     * value, while numberId is written even when null.
     */
    private static void launch(Context context, String fromNum,String number,String numberId, int type) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_NUMBER_ID, numberId);
        if (!TextUtils.isEmpty(number))
            intent.putExtra(KEY_NUMBER, number);
        if (!TextUtils.isEmpty(fromNum))
            intent.putExtra(KEY_FROM_NUM, fromNum);
        context.startActivity(intent);
    }

    public static void launchVoice(Context context, String fromNum,String number, String numberId) {
        launch(context, fromNum, number, numberId, TYPE_VOICE);
    }

    public static void launchMessage(Context context, String fromNum, String number, String numberId) {
        launch(context, fromNum, number, numberId, TYPE_MESSAGE);
    }


    /**
     * Contact mode sends only the source number, so getNumber and getNumberId return null.
     */
    public static void launchContact(Context context,String fromNum) {
        launch(context,fromNum, null, null, TYPE_CONTACT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);

    }

    @Override
    protected void initView() {
        // The adapter starts with no data; setNumList supplies the numbers later.
        mAdapter = new ContactNumberAdapter(null);
        rvNumber.setAdapter(mAdapter);
        rvNumber.setLayoutManager(new LinearLayoutManager(this));

        setTitleTxt(R.string.contact_info);
        // The header must exist before the presenter starts, since showName, showDescribe,
        // setStar, dismissStart and showHeadImge all dereference headHolder.
        headHolder = new ContactHeadHolder(this);
        mAdapter.addHeaderView(headHolder.view);


        getPresenter().init();

        headHolder.rbStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Local contacts are not starred directly: the user gets the warning dialog and
                // then the editor; otherwise the presenter's changeStar handles the tap.
                if (ContactCacheUtil.getInstance().cacheEnttiy.isLocal) {
                    showWarningDialog();
                } else {
                    getPresenter().changeStar();
                }
            }
        });

        rvNumber.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's fields build the dialed string, e.g. countryCode "44" and number
                // "2071234567" give "+442071234567".
                NumberEntity numberEntity = mAdapter.getItem(position);

                // Only the call and message icons react; other child ids fall through with no
                // action.
                switch (view.getId()){
                    case R.id.iv_contact_call:
                        CallActivity.launchOut(ContactDetailActivity.this,getFromNum(),"+"+numberEntity.countryCode+numberEntity.number);
                        break;
                    case R.id.iv_contact_message:
                        SendMessageActivity.launch(ContactDetailActivity.this,getFromNum(),"+"+numberEntity.countryCode+numberEntity.number);
                        break;
                }
            }
        });
    }

    @Override
    protected ContactDetailPresenter initPresenter() {
        return new ContactDetailPresenter(this);

    }

    @Override
    public void showHead(String head) {
    }

    @Override
    public void setNumList(List<NumberEntity> list) {
        mAdapter.setNewData(list);
    }

    @Override
    public void showName(String name) {
        headHolder.tvNum.setText(name);
    }

    @Override
    public void showEmail(String email) {
        // Created and added as a footer only on the first call; later calls just replace the text,
        // so the row is never duplicated.
        if (emailHolder == null) {
            emailHolder = new ContactOtherHolder(this);
            mAdapter.addFooterView(emailHolder.view);
            emailHolder.tvType.setText(R.string.email);
        }
        emailHolder.tvName.setText(email);
    }

    @Override
    public void showDescribe(String describe) {
        // The description line is made visible only when a value arrives; otherwise its visibility
        // stays as inflated.
        headHolder.tvDescribe.setVisibility(View.VISIBLE);
        headHolder.tvDescribe.setText(describe);
    }

    @Override
    public void showAddress(String address) {
        if (addressHolder == null) {
            addressHolder = new ContactOtherHolder(this);
            mAdapter.addFooterView(addressHolder.view);
            addressHolder.tvType.setText(R.string.address);
        }
        addressHolder.tvName.setText(address);
    }

    @Override
    public void showNewContact() {
        // Added once; the holder's buttons then route through ContactNewHolder.onViewClicked.
        if (newHolder==null){
            newHolder = new ContactNewHolder(this);
            mAdapter.addFooterView(newHolder.view);
        }

    }

    @Override
    public void setStar(boolean stat) {
        // stat true selects the filled star drawable, false the empty one.
        if (stat)
            headHolder.rbStar.setImageResource(R.drawable.icon_star_select);
        else
            headHolder.rbStar.setImageResource(R.drawable.icon_star_unselect);
    }

    @Override
    public void setRightEditIcon() {
        setRightBtnIcon(R.drawable.icon_action_modify, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes this screen, so Back from the editor does not return here.
                ContactUpdateActivity.launchUpdate(ContactDetailActivity.this);
                finish();
            }
        });
    }

    @Override
    public void setRightUploadIcon() {
        setRightBtnIcon(R.drawable.icon_contact_upload, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWarningDialog();
            }
        });
    }

    /**
     * Reached for local contacts from both the star and the upload icon; OK opens the editor and
     * closes this screen, while dismissing the dialog changes nothing.
     */
    private void showWarningDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Phone number need to add country code")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        ContactUpdateActivity.launchUpdate(ContactDetailActivity.this );
                        finish();
                    }
                }).show();
    }

    @Override
    public boolean isContactType() {
        // Each type check reads the extra afresh with TYPE_CONTACT as default, so an intent
        // without the key counts as contact mode.
        int type = getIntent().getIntExtra(KEY_TYPE, TYPE_CONTACT);
        return type == TYPE_CONTACT;
    }

    @Override
    public boolean isVoiceType() {
        int type = getIntent().getIntExtra(KEY_TYPE, TYPE_CONTACT);
        return type == TYPE_VOICE;
    }

    @Override
    public boolean isMessageType() {
        int type = getIntent().getIntExtra(KEY_TYPE, TYPE_CONTACT);
        return type == TYPE_MESSAGE;
    }

    @Override
    public String getNumber() {
        // Null when launch got an empty or null number, because the extra is then never written.
        return getIntent().getStringExtra(KEY_NUMBER);
    }

    @Override
    public String getFromNum() {
        return getIntent().getStringExtra(KEY_FROM_NUM);
    }

    @Override
    public void dismissStart() {
        headHolder.rbStar.setVisibility(View.GONE);
    }

    @Override
    public void removeAllView() {
        // Removes every footer (email, address, new-contact and more-information rows) from the
        // adapter; the header and number rows stay.
        mAdapter.removeAllFooterView();

    }

    @Override
    public void showHeadImge(String img) {
        // The placeholder shows while loading and the same icon replaces a failed or null load;
        // circleCrop makes the photo round.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .centerCrop()
                .placeholder(R.drawable.icon_contacts_list_head)
                .circleCrop()
                .error(R.drawable.icon_contacts_list_head);
        Glide.with(this)
                .load(img)
                .apply(options)
                .into(headHolder.ivHead);
    }

    @Override
    public void showBlockNumTxt(String s) {
        // Writes into the new-contact footer, so showNewContact has to have run first.
        newHolder.tvBlockNum.setText(s);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getNumberId() {
        return getIntent().getStringExtra(KEY_NUMBER_ID);
    }

    @Override
    public void showMoreInformationView() {
        if (moreInformationHolder==null){
            moreInformationHolder = new ShowMoreInformationHolder(this);
            mAdapter.addFooterView(moreInformationHolder.view);
        }
    }

    /**
     * Holds the header row's widgets; ButterKnife.bind fills them from the inflated view through
     * the matching ViewBinding class.
     */
    public class ContactHeadHolder {
        ImageView ivHead;
        TextView tvNum;
        ImageView rbStar;
        TextView tvDescribe;
        View view;

        public ContactHeadHolder(Context context) {
            // Inflated with no parent, so the root's layout_ attributes are not applied; the
            // adapter attaches the view as a header.
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_detail_head, null);
            ButterKnife.bind(this, view);
        }
    }

    public class ContactNewHolder {
        TextView tvBlockNum;

        View view;

        public ContactNewHolder(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_new, null);
            ButterKnife.bind(this,view);
        }

        /**
         * One handler for all six footer buttons, switched on view id; call and message use the
         * number from the intent, which is null in contact mode.
         */
        @OnClick({R.id.tv_call,R.id.tv_sendmessage, R.id.tv_contact_new, R.id.tv_contace_exist, R.id.tv_black_num,R.id.tv_more_information})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.tv_call:
                    CallActivity.launchOut(ContactDetailActivity.this,getFromNum(),getNumber());
                    break;
                case R.id.tv_sendmessage:
                    SendMessageActivity.launch(ContactDetailActivity.this,getFromNum(),getNumber());
                    break;
                case R.id.tv_contact_new:
                    // The presenter is initialised again before the new-contact editor opens with
                    // the current number.
                    getPresenter().init();
                    ContactUpdateActivity.launchNew(ContactDetailActivity.this,getNumber());
                    break;
                case R.id.tv_contace_exist:
                    selectContact();
                    break;
                case R.id.tv_black_num:
                    blockNum();
                    break;
                case R.id.tv_more_information:
                    Log.d(TAG, "onViewClicked: tv_more_information");
                    showMoreInformation();
                    break;
            }
        }

        /**
         * The picked contact replaces the shared cache entry, the same object the star handler
         * reads isLocal from, before the update screen opens for the current number.
         */
        private void selectContact() {
            ContactSelectManager.getInstance().selectContact(ContactDetailActivity.this, new ContactSelectManager.OnContactListener() {
                @Override
                public void onContactSelect(ContactsListEntity enitity) {
                    ContactCacheUtil.getInstance().cacheEnttiy = enitity;
                    ContactUpdateActivity.launchUpdate(ContactDetailActivity.this,getNumber());
                }
            });
        }

        private void blockNum() {
            getPresenter().changeBlockState();
        }

    }

    /**
     * Holds only a view; its button's click goes to onViewClicked, which shares
     * showMoreInformation with the new-contact footer.
     */
    public class ShowMoreInformationHolder{
        View view;

        public ShowMoreInformationHolder(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_detail_more_information, null);
            ButterKnife.bind(this,view);
        }

        @OnClick(R.id.tv_more_information_2)
        public void onViewClicked(View view) {
            showMoreInformation();
        }


    }

    /**
     * Chooses between a free and a charged reverse lookup from account preferences: status 0 opens
     * the lookup at once, and any other value, including the default 1 when unset, shows the
     * charge dialog first. The cost text is shown as stored, e.g. the default "0.1" yields "The
     * inquiry will charge 0.1 dollars,...". Only onContinue launches the lookup.
     */
    public void showMoreInformation() {
        String cost = SpAcountUtil.build().getString("NUMBER_INFO_COST", "0.1");
        if (SpAcountUtil.build().getInt("NUMBER_INFO_STATUS", 1) == 0) {
            ReversePhoneActivitiy.launch(this, getNumber());
        } else {
            MoreInformationDialog dialog = DialogUtils.buildMoreInformationDialog(this)
                    .setTitleText("Charge Tips")
                    .setContentText("The inquiry will charge " + cost + " dollars,are you sure to continue?")
                    .setContinueText("Continue")
                    .setCancelText("Cancel")
                    .setMoreInfomationListener(new MoreInformationDialog.MoreInfomationListener() {
                        @Override
                        public void onContinue() {
                            Log.d(TAG, "showMoreInformation:onContinue: " );
                            ReversePhoneActivitiy.launch(ContactDetailActivity.this, getNumber());
                        }
                    });
            dialog.show();
        }
    }


    /**
     * Reused for both the email and address footers; tvType holds the label and tvName the value.
     */
    public class ContactOtherHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        View view;

        public ContactOtherHolder(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_detail_other, null);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whichever thread posted it, so the
     * presenter's refresh starts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContactRefreshEvent refreshEvent) {
        getPresenter().refresh();
    }

    /**
     * A MessageSendCloseEvent closes this screen, also on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSendEvent(MessageSendCloseEvent closeEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
