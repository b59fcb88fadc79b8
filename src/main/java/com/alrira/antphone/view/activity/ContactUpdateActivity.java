/*
 * Screen for creating or editing a contact: a RecyclerView lists editable phone numbers, with a
 * header holder for photo, names and company, and footers for adding a number, an email and an
 * address. The activity is the view side of ContactUpdatePresenter. The presenter pushes data in
 * through setNumberList and the show methods, and the form's values can be read back through the
 * getters. Add or update mode and an optional number come from intent extras set by the static
 * launch methods. A picked photo is cropped, scaled, written to external storage, and its path is
 * exposed through getImageFile.
 */
package com.alrira.antphone.view.activity;

import android.os.Environment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.NumberEntity;
import com.alrira.antphone.presenter.ContactUpdatePresenter;
import com.alrira.antphone.utils.DialogUtils;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.view.adapter.ContactUpdateNumAdapter;
import com.alrira.antphone.view.dialog.BottomListDialog;
import com.alrira.antphone.view.view.ContactUpdateView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactUpdateActivity extends BaseActivity<ContactUpdatePresenter> implements ContactUpdateView {
    /**
     * Extra holding an optional phone number, read back unchanged by getNum; null when a launcher
     * omits it.
     */
    private static final String KEY_NUM = "num";
    /**
     * Extra holding TYPE_ADD or TYPE_UPDATE; isAdd treats a missing value as TYPE_ADD.
     */
    private static final String KEY_TYPE = "type";

    private static final int TYPE_ADD = 0;
    private static final int TYPE_UPDATE = 1;

    /**
     * Update mode without a number, so getNum returns null on the opened screen.
     */
    public static void launchUpdate(Context context) {
        Intent intent = new Intent(context, ContactUpdateActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_UPDATE);
        context.startActivity(intent);
    }

    public static void launchUpdate(Context context, String num) {
        Intent intent = new Intent(context, ContactUpdateActivity.class);
        intent.putExtra(KEY_NUM, num);
        intent.putExtra(KEY_TYPE, TYPE_UPDATE);
        context.startActivity(intent);
    }

    public static void launchNew(Context context) {
        Intent intent = new Intent(context, ContactUpdateActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_ADD);
        context.startActivity(intent);
    }

    /**
     * Add mode that carries a number, so getNum returns it.
     */
    public static void launchNew(Context context, String num) {
        Intent intent = new Intent(context, ContactUpdateActivity.class);
        intent.putExtra(KEY_NUM, num);
        intent.putExtra(KEY_TYPE, TYPE_ADD);
        context.startActivity(intent);
    }

    @BindView(R.id.rv_contact_num)
    RecyclerView rvNum;
    ContactHeaderHolder mHeaderHolder;
    ContactEmailHolder mEmailHolder;
    ContactAddressHolder mAddressHolder;
    ContactUpdateNumAdapter updateNumAdapter;
    /**
     * Bound to iv_delete in the activity layout; shown or hidden by setDeleteEnable, and a tap
     * calls the presenter's delete.
     */
    @BindView(R.id.iv_delete)
    TextView tvDelete;
    /**
     * Path of the saved head image; null until saveBitmapFile succeeds, and reset to null if
     * writing fails.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_update);
    }

    @Override
    protected void initView() {
        // Starts with no data; setNumberList later replaces the list and addData appends rows.
        updateNumAdapter = new ContactUpdateNumAdapter(null);
        rvNum.setLayoutManager(new LinearLayoutManager(this));
        rvNum.setAdapter(updateNumAdapter);
        rvNum.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // One listener serves every row child; the clicked view's id decides whether the
                // row is removed, its type is changed or its country code is changed.
                if (view.getId() == R.id.iv_delete) {
                    updateNumAdapter.remove(position);
                } else if (view.getId() == R.id.tv_number_type) {
                    List<BottomListDialog.BottomListItem> items = new ArrayList<>();
                    String[] types = getResources().getStringArray(R.array.array_number_type);
                    // Each item's code is its index in the string array, taken before the reorder.
                    // With three types A, B, C the list becomes B(1), C(2), A(0), so the code
                    // still names the array index and parseInt in onItemSelect stores that index
                    // as the row's type.
                    for (int i = 0; i < types.length; i++) {
                        items.add(new BottomListDialog.BottomListItem(types[i], i + ""));
                    }
                    // move the first type to the end of the list
                    items.add(items.remove(0));
                    DialogUtils.buildBottomListDialog(ContactUpdateActivity.this)
                            .setTitleTxt("Type")
                            .setDataList(items)
                            .setSelectCode(updateNumAdapter.getItem(position).type + "")
                            .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                                @Override
                                public void onItemSelect(BottomListDialog.BottomListItem item, int pos) {
                                    updateNumAdapter.getItem(position).type = Integer.parseInt(item.code);
                                    // The whole list is refreshed so the changed row redraws its
                                    // label.
                                    updateNumAdapter.notifyDataSetChanged();
                                }
                            }).show();
                } else if (view.getId() == R.id.tv_country_code) {
                    DialogUtils.buildBottomListDialog(ContactUpdateActivity.this)
                            .setTitleTxt("Country Code")
                            .setDataList(getPresenter().getCountryCodeList())
                            .setSelectCode(updateNumAdapter.getItem(position).countryCode)
                            .setListener(new BottomListDialog.OnDialotListItemClickListener() {
                                @Override
                                public void onItemSelect(BottomListDialog.BottomListItem item, int pos) {
                                    updateNumAdapter.getItem(position).countryCode = item.code;
                                    updateNumAdapter.notifyDataSetChanged();
                                }
                            }).show();
                }
            }
        });

        mHeaderHolder = new ContactHeaderHolder(this);
        // The header sits above the number rows and scrolls with them.
        updateNumAdapter.addHeaderView(mHeaderHolder.view);
        View footView = LayoutInflater.from(ContactUpdateActivity.this).inflate(R.layout.item_contact_udpate_number_add_footer, null);
        // Index 0 places the add-number footer first; the email and address footers are appended
        // after it, giving add-number, email, address.
        updateNumAdapter.addFooterView(footView, 0);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap appends one new entity supplied by the presenter as a new row.
                updateNumAdapter.addData(getPresenter().getAddNumberEntity());
            }
        });
        mEmailHolder = new ContactEmailHolder(this);
        // The footer reuses the tv_number_type label id, so its text is set here to name the
        // field.
        mEmailHolder.tvType.setText("Email");
        updateNumAdapter.addFooterView(mEmailHolder.view);

        mAddressHolder = new ContactAddressHolder(this);
        updateNumAdapter.addFooterView(mAddressHolder.view);
        mAddressHolder.tvType.setText("Address");

        setRightBtn(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done hands control to the presenter; the form's current values are available to
                // it through the getters below.
                getPresenter().commitData();
            }
        });
        setLeftBtn(R.string.cancel);
        // Runs after all holders and the adapter exist; the show methods and setNumberList write
        // into those objects and would hit null fields if called earlier.
        getPresenter().init();
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().delete();
            }
        });
    }

    @Override
    protected ContactUpdatePresenter initPresenter() {
        return new ContactUpdatePresenter(this);
    }

    @Override
    public void setNumberList(List<NumberEntity> numberList) {
        // Replaces the adapter's list; the header and footers stay.
        updateNumAdapter.setNewData(numberList);
    }

    @Override
    public void showImageHead(String url) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .centerCrop()
                .placeholder(R.drawable.icon_contacts_list_head)
                .circleCrop()
                .error(R.drawable.icon_contacts_list_head);
        Glide.with(this)
                .load(url)
                .apply(options)
                .into(mHeaderHolder.ivHead);
    }

    @Override
    public void showFirstName(String fitstName) {
        mHeaderHolder.etFirstName.setText(fitstName);
    }

    @Override
    public void showGivenName(String givenName) {
        mHeaderHolder.etGivenName.setText(givenName);
    }

    @Override
    public void showCompany(String companyName) {
        mHeaderHolder.etCompany.setText(companyName);
    }

    @Override
    public void showEmail(String email) {
        // Filling the email also opens its edit area and hides the add label, the same state a tap
        // on the add label produces.
        mEmailHolder.etEmail.setText(email);
        mEmailHolder.vEdit.setVisibility(View.VISIBLE);
        mEmailHolder.tvAdd.setVisibility(View.GONE);

    }

    @Override
    public void showAddress(String address) {
        // Same switch as showEmail, for the address footer.
        mAddressHolder.etAddress.setText(address);
        mAddressHolder.vEdit.setVisibility(View.VISIBLE);
        mAddressHolder.tvAdd.setVisibility(View.GONE);
    }

    @Override
    public void setTitleTxtId(int strId) {
        setTitleTxt(strId);
    }

    @Override
    public String getFirstName() {
        return mHeaderHolder.etFirstName.getText().toString();
    }

    @Override
    public String getLastName() {
        // Returns the given-name input's text.
        return mHeaderHolder.etGivenName.getText().toString();
    }

    @Override
    public String getAddress() {
        // Reads the input even when its area is hidden; a deleted address was cleared to an empty
        // string by onCiewClick.
        return mAddressHolder.etAddress.getText().toString();
    }

    @Override
    public String getEmail() {
        return mEmailHolder.etEmail.getText().toString();
    }

    @Override
    public String getNum() {
        // Null when the screen was started without a number.
        return getIntent().getStringExtra(KEY_NUM);
    }

    @Override
    public String getCompanyName() {
        return mHeaderHolder.etCompany.getText().toString();
    }

    @Override
    public byte[] getHeadImage() {
        return null;
    }

    @Override
    public List<NumberEntity> getNumberList() {
        return updateNumAdapter.getData();
    }

    @Override
    public boolean isAdd() {
        // A missing type extra counts as add, so only TYPE_UPDATE selects update mode.
        return getIntent().getIntExtra(KEY_TYPE, TYPE_ADD) == TYPE_ADD;
    }

    @Override
    public String getImageFile() {
        return imagePath;
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setDeleteEnable(boolean enable) {
        if (enable) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Beyond the super call, only a successful result with the picker's request code is acted
        // on.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                LogUtil.e("====>" + selectList.get(0).getCutPath());
                // Single selection mode gives one item; its cropped copy is decoded, not the
                // original file.
                Bitmap originBitmap = BitmapFactory.decodeFile(selectList.get(0).getCutPath());
                // Scaled to a fixed 90 by 90 pixels with filtering; the 1:1 crop keeps this from
                // distorting the picture.
                Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, 90, 90, true);
                saveBitmapFile(bitmap);//保存图片在sdcard并保存路径
                // The header shows the scaled bitmap directly, whether or not saving it succeeded.
                mHeaderHolder.ivHead.setImageBitmap(bitmap);

                // The picker's cache, which holds the cropped file, is cleared once the bitmap is
                // in memory.
                PictureFileUtils.deleteCacheDirFile(ContactUpdateActivity.this);


            }


        }


    }

    /**
     * Header view inflated without a parent and bound to its own fields by ButterKnife; the
     * adapter shows it as the list header.
     */
    public class ContactHeaderHolder {

        public View view;

        @BindView(R.id.iv_udpate_head)
        ImageView ivHead;
        @BindView(R.id.et_update_firstname)
        EditText etFirstName;
        @BindView(R.id.et_update_givenname)
        EditText etGivenName;
        @BindView(R.id.et_update_company)
        EditText etCompany;

        public ContactHeaderHolder(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_udpate_head, null);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.iv_udpate_head)
        public void onViewClicked() {

            // Opens the gallery for one image with a square crop; the result returns to
            // onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(ContactUpdateActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(true)
                    .withAspectRatio(1, 1)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    public class ContactEmailHolder {

        public View view;

        @BindView(R.id.tv_number_type)
        TextView tvType;
        @BindView(R.id.et_contact_number)
        EditText etEmail;
        @BindView(R.id.ll_content_edit)
        View vEdit;
        @BindView(R.id.tv_email_add)
        TextView tvAdd;

        public ContactEmailHolder(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_udpate_email_footer, null);
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.iv_delete, R.id.tv_email_add})
        public void onCiewClick(View v) {
            // Any id other than the add label is treated as delete: the edit area collapses, the
            // add label returns and the text is emptied, so getEmail then returns an empty string.
            if (v.getId() == R.id.tv_email_add) {
                tvAdd.setVisibility(View.GONE);
                vEdit.setVisibility(View.VISIBLE);
            } else {
                tvAdd.setVisibility(View.VISIBLE);
                vEdit.setVisibility(View.GONE);
                etEmail.setText("");
            }
        }
    }

    public class ContactAddressHolder {

        public View view;

        @BindView(R.id.tv_number_type)
        TextView tvType;
        @BindView(R.id.et_contact_number)
        EditText etAddress;
        @BindView(R.id.ll_content_edit)
        View vEdit;
        @BindView(R.id.tv_address_add)
        TextView tvAdd;

        public ContactAddressHolder(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_udpate_address_footer, null);
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.iv_delete, R.id.tv_address_add})
        public void onCiewClick(View v) {
            // Mirrors the email footer: tapping add opens the edit area, tapping delete hides it
            // and empties the address.
            if (v.getId() == R.id.tv_address_add) {
                tvAdd.setVisibility(View.GONE);
                vEdit.setVisibility(View.VISIBLE);
            } else {
                tvAdd.setVisibility(View.VISIBLE);
                vEdit.setVisibility(View.GONE);
                etAddress.setText("");
            }
        }
    }

    public void saveBitmapFile(Bitmap bitmap) {
        // Every save writes to the same fixed path, so a new pick overwrites the previous image.
        imagePath = Environment.getExternalStorageDirectory() + "/voip_cache";
        File file = new File(imagePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Compressed as JPEG at quality 100; an IOException from opening, writing or closing
            // the file ends in the catch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            imagePath = null;//图片没有写成，不上传
        }
    }
}
