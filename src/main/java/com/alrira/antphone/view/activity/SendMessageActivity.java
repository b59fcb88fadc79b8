/*
 * Composes a text or picture message. Recipients are entered as tags in a TagsEditText, the body
 * goes in an EditText, and up to five gallery images sit in a four-column grid. The activity is
 * the passive view for SendMessagePresenter: it forwards tag and text changes to the presenter,
 * and the presenter calls back through the SendMessageView methods to show filter results, the
 * sender number and errors, or to close the screen. Intent extras written by the launch overloads
 * hold the initial recipient, sender and body, and the presenter reads them back through getNum,
 * getFromNum and setEtMessageInput. selectList is the image state that the grid adapter and the
 * presenter share.
 */
package com.alrira.antphone.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.presenter.SendMessagePresenter;
import com.alrira.antphone.utils.ContactSelectManager;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.FullyGridLayoutManager;
import com.alrira.antphone.utils.RingToneUtil;
import com.alrira.antphone.view.adapter.MMSGridAdapter;
import com.alrira.antphone.view.adapter.TonumFilterListAdapter;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.dialog.TipDialog;
import com.alrira.antphone.view.view.SendMessageView;
import com.alrira.antphone.widget.TagsEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SendMessageActivity extends BaseActivity<SendMessagePresenter> implements SendMessageView {

    /**
     * These extra keys are shared by the launch overloads and the getters that read them back, so
     * changing a key string changes both sides together.
     */
    private static final String KEY_NUM = "num";
    private static final String KEY_FROM_NUM = "fronNum";
    private static final String KEY_SEND_CONTENT = "content";

    /**
     * Opens an empty composer with no extras, so getNum, getFromNum and the body lookup all return
     * null.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SendMessageActivity.class));
    }

    /**
     * Prefills sender and recipient only; the body extra is absent, so setEtMessageInput sets the
     * input from a null string.
     */
    public static void launch(Context context, String fromNum, String toNum) {
        Intent intent = new Intent(context, SendMessageActivity.class);
        intent.putExtra(KEY_NUM, toNum);
        intent.putExtra(KEY_FROM_NUM, fromNum);
        context.startActivity(intent);
    }

    public static void launch(Context context, String fromNum, String toNum, String sendContent) {
        Intent intent = new Intent(context, SendMessageActivity.class);
        intent.putExtra(KEY_NUM, toNum);
        intent.putExtra(KEY_FROM_NUM, fromNum);
        intent.putExtra(KEY_SEND_CONTENT, sendContent);
        context.startActivity(intent);
    }

    /**
     * These view fields are assigned by SendMessageActivity_ViewBinding and set back to null by
     * its unbind.
     */
    TagsEditText tetToNum;

    EditText etMessageInput;

    RelativeLayout rlSearch;

    RecyclerView rvSearch;

    ImageView ivMessageClose;

    TextView tvFrom;

    RecyclerView rvImg;

    private TonumFilterListAdapter mFilterListAdapter;

    private MMSGridAdapter mmsGridAdapter;

    /**
     * Holds the currently selected images. A picker result replaces the whole list reference,
     * setKeypadCloseIcon clears it in place, and getSelectedImgList hands it to the presenter.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Callbacks from the grid adapter. The add tile opens the image picker, and onImgEmpty hides
     * the grid.
     */
    private MMSGridAdapter.onAddPicClickListener onAddPicClickListener = new MMSGridAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens multi-select over images only, with the current selection preselected; request
            // code 188 is what onActivityResult matches on.
            PictureSelector.create(SendMessageActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .compress(true)
                    .minimumCompressSize(1000)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .maxSelectNum(5)
                    .previewImage(true)
                    .selectionMedia(selectList)
                    .withAspectRatio(1, 1)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }

        @Override
        public void onImgEmpty() {
            rvImg.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
    }

    /**
     * Order matters here. The lists and the recipient listeners are wired before
     * getPresenter().init(), so any tags the presenter sets during init pass through them. Focus
     * is chosen afterwards: the recipient field if no tag exists, otherwise the message body.
     */
    @Override
    protected void initView() {
        setTitleTxt(R.string.new_message);
        initSearchList();
        initImgList();
        initTetToNum();
        setEtMessageInput();
        getPresenter().init();
        if (getTags().size() == 0) {
            tetToNum.requestFocus();
        } else {
            etMessageInput.requestFocus();
        }
    }

    private void initImgList() {
        // The grid starts hidden and is shown only when a picker result has at least one image.
        rvImg.setVisibility(View.GONE);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(SendMessageActivity.this,
                4, GridLayoutManager.VERTICAL, false);
        rvImg.setLayoutManager(manager);
        mmsGridAdapter = new MMSGridAdapter(SendMessageActivity.this, onAddPicClickListener);
        mmsGridAdapter.setList(selectList);
        mmsGridAdapter.setSelectMax(5);
        rvImg.setAdapter(mmsGridAdapter);
        mmsGridAdapter.setOnItemClickListener(new MMSGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Prevents opening a preview on an empty selection; position indexes into
                // selectList.
                if (selectList.size() > 0) {
                    PictureSelector.create(SendMessageActivity.this)
                            .externalPicturePreview(position, selectList);
                }
            }
        });

        // Asks for storage permission. On grant, the picker's cache directory is cleared; on
        // refusal, a toast is shown. Errors and completion are ignored.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    PictureFileUtils.deleteCacheDirFile(SendMessageActivity.this);
                } else {
                    Toast.makeText(SendMessageActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only completed picker results with request code 188 are handled; a cancelled picker
        // leaves the previous selection untouched.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);

            // The grid is shown or hidden to match the new count, for example visible for 3 images
            // and gone for 0.
            if (selectList.size() > 0) {
                rvImg.setVisibility(View.VISIBLE);
            } else {
                rvImg.setVisibility(View.GONE);
            }

            // Each item's path is overwritten with its compressed file when one exists, so the
            // grid and the presenter read the compressed image through getPath.
            for (LocalMedia media : selectList) {
                String path;
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }
                media.setPath(path);
            }

            // selectList now points to a new list, so the adapter is given the new reference
            // before refreshing.
            mmsGridAdapter.setList(selectList);
            mmsGridAdapter.notifyDataSetChanged();
        }
    }

    private void initSearchList() {
        // The filter list starts with no data and is filled by showFilterList. Tapping an entry
        // passes that NumberEntity to the presenter as a new recipient.
        mFilterListAdapter = new TonumFilterListAdapter(null);
        rvSearch.setAdapter(mFilterListAdapter);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                getPresenter().addTag(mFilterListAdapter.getItem(position));
            }
        });
    }

    private void initTetToNum() {
        // The whole tag list is pushed to the presenter on every tag change.
        tetToNum.setTagsListener(new TagsEditText.TagsEditListener() {
            @Override
            public void onTagsChanged(List<String> list) {
                getPresenter().changeTags(list);
            }

            @Override
            public void onEditingFinished() {

            }
        });

        tetToNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every text change, including the setText in setTag, and sends the full
            // field text to the presenter for filtering.
            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().filteToNum(tetToNum.getText().toString());
            }
        });
    }

    @Override
    public void newToNum() {
        tetToNum.clearFocus();
    }

    @Override
    protected SendMessagePresenter initPresenter() {
        return new SendMessagePresenter(this);
    }

    /**
     * Click target wired by the binding class for the send, add-contact, close and select-sender
     * views; any other id is ignored.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_message_send:
                getPresenter().sendMessage();
                break;
            case R.id.iv_add_user:
                showSelectContactActivity();
                break;
            case R.id.iv_message_close:
                getPresenter().cickCloseInput();
                break;
            case R.id.iv_select:
                showNumListDialog();
                break;
        }
    }

    /**
     * Hands contact picking to ContactSelectManager; the chosen number becomes a recipient tag
     * through the presenter.
     */
    public void showSelectContactActivity() {
        ContactSelectManager.getInstance().selectContactNum(this, new ContactSelectManager.OnContactNumListener() {
            @Override
            public void onContactNumSelect(NumberEntity numberEntity) {
                getPresenter().addTag(numberEntity);
            }
        });
    }

    /**
     * 显示有效号码列表
     */
    private void showNumListDialog() {
        // Hides the keyboard, then blocks the UI thread for 2 ms before building the dialog; an
        // interrupt is only printed.
        closeInput();
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ArrayList<BottomListDialog.BottomListItem> listItems = getPresenter().getNumberItems();
        // No dialog is shown when the presenter has no numbers to offer.
        if (listItems == null || listItems.size() == 0) {
            return;
        }

        // The presenter's default number is preselected, and picking an item passes its code to
        // setFromNum.
        BottomListDialog dialog = DialogUtils.buildBottomListDialog(this)
                .setTitleTxt("Outbound Caller ID")
                .setDataList(listItems)
                .setSelectCode(getPresenter().getDefaultNumber())
                .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                    @Override
                    public void onItemSelect(BottomListDialog.BottomListItem item, int which) {
                        getPresenter().setFromNum(item.code);
                    }
                });

        dialog.show();
    }

    @Override
    public void showFromNum(String num) {
        tvFrom.setText(num);
    }

    @Override
    public void setTags(String[] strings) {
        tetToNum.setTags(strings);
    }

    /**
     * Replaces the field text with the tag followed by a newline; the text watcher then sends that
     * text to filteToNum.
     */
    @Override
    public void setTag(String tag) {
        tetToNum.setText(tag + "\n");
    }

    @Override
    public List<String> getTags() {
        return tetToNum.getTags();
    }

    @Override
    public void goneSearchView() {
        rlSearch.setVisibility(View.GONE);
    }

    /**
     * Reveals the suggestion panel and replaces its data; goneSearchView hides it again.
     */
    @Override
    public void showFilterList(List<NumberEntity> list) {
        rlSearch.setVisibility(View.VISIBLE);
        mFilterListAdapter.setNewData(list);
    }

    @Override
    public void showNumErrorDialog() {
        // Single-button dialog; button index 0 dismisses it through the captured tip reference.
        TipDialog tip = DialogUtils.buildTipDialog(this);
        tip.setTitleTxt("Phone number error")
                .setContextTxt("The phone number you entered is wrong!")
                .setBtn("OK")
                .setListener(new TipDialog.OnDialotClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        if (which == 0) {
                            tip.dismiss();
                        }
                    }
                })
                .show();
    }

    @Override
    public String getInputMessage() {
        return etMessageInput.getText().toString();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void closeActivity() {
        // Plays the send sound before finishing.
        RingToneUtil.build().playSendVoice(this);
        finish();
    }

    @Override
    public void goToMessageDetailActivity() {
        // Starts the detail list without finishing this screen.
        MessageDetailListActivity.launch(this, null, false);
    }

    @Override
    public String getNum() {
        return getIntent().getStringExtra(KEY_NUM);
    }

    @Override
    public String getFromNum() {
        return getIntent().getStringExtra(KEY_FROM_NUM);
    }

    @Override
    public void setEtMessageInput() {
        etMessageInput.setText(getIntent().getStringExtra(KEY_SEND_CONTENT));
    }

    @Override
    public void setSelImgIcon() {
        ivMessageClose.setImageResource(R.drawable.icon_sel_img);
    }

    /**
     * Besides swapping the icon, this discards all selected images: it clears selectList,
     * refreshes the grid and hides it.
     */
    @Override
    public void setKeypadCloseIcon() {
        ivMessageClose.setImageResource(R.drawable.icon_keypad_close);
        selectList.clear();
        mmsGridAdapter.notifyDataSetChanged();
        rvImg.setVisibility(View.GONE);
    }

    @Override
    public void closeInput() {
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists; otherwise it does nothing.
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (im.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void turn2SelImg() {
        // Reuses the grid's add-tile callback, so the presenter opens the picker with the same
        // settings as the tile.
        onAddPicClickListener.onAddPicClick();
    }

    @Override
    public void threadWait() {
        try {
            // Blocks the calling thread for 3 ms; an interrupt is only printed.
            Thread.sleep(3);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<LocalMedia> getSelectedImgList() {
        // Returns the field itself, not a copy. A later picker result replaces the field, so a
        // caller holding an earlier reference will not see new images.
        return selectList;
    }
}
