/*
 * Shows the lookup result for one phone number. The number arrives as an intent extra and goes to
 * the presenter. The result returns through setNumberInfo, either through the view interface or as
 * a NumberInfoEvent delivered on the main thread. setNumberInfo fills the fixed labels, then adds
 * one AddressHolder card per current address. Each card starts a map asynchronously, records the
 * map in the activity's shared list, and marks the address with the owner's name.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.entity.NumberInfoEntity;
import com.alrira.antphone.entity.event.NumberInfoEvent;
import com.alrira.antphone.presenter.ReversePhonePresenter;
import com.alrira.antphone.utils.LogUtil;
import com.alrira.antphone.utils.PhoneFormatUtils;
import com.alrira.antphone.view.view.ReversePhoneView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReversePhoneActivitiy extends BaseActivity<ReversePhonePresenter> implements ReversePhoneView {

    /**
     * launch stores the number under this key and getNumberInfo reads it back, so both must use
     * the same key.
     */
    private static final String KEY_NUM = "mNumber";
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_carrier)
    TextView tvCarrier;
    @BindView(R.id.tv_line_type)
    TextView tvLineType;
    @BindView(R.id.tv_is_prepaid)
    TextView tvIsPrepaid;
    @BindView(R.id.tv_belongs_to_name)
    TextView tvBelongsToName;
    @BindView(R.id.tv_age_range)
    TextView tvAgeRange;
    @BindView(R.id.tv_belongs_to_gender)
    TextView tvBelongsToGender;
    @BindView(R.id.tv_link_to_phone_start_date)
    TextView tvLinkToPhoneStartDate;
    @BindView(R.id.tv_altemate_phones)
    TextView tvAltematePhones;
    @BindView(R.id.tv_associated_people)
    TextView tvAssociatedPeople;
    @BindView(R.id.layout_reverse_phone_contain)
    LinearLayout layoutReversePhoneContain;
    /**
     * Set in setNumberInfo and read later in onMapReady for the marker title, so it must be set
     * before any AddressHolder is created.
     */
    private String belongsToName;
    private String mNumber;

    public static void launch(Context context, String number) {
        Intent intent = new Intent(context, ReversePhoneActivitiy.class);
        intent.putExtra(KEY_NUM, number);
        context.startActivity(intent);
    }

    /**
     * Holds every map that has reached onMapReady; AddressHolder callbacks fill it and onDestroy
     * clears it.
     */
    private List<GoogleMap> mGoogleMapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse_phone);
        getNumberInfo();
    }

    @Override
    protected void initView() {
        setTitleTxt("Number Info");
        mGoogleMapList = new ArrayList<>();
    }

    @Override
    protected ReversePhonePresenter initPresenter() {
        return new ReversePhonePresenter(this);
    }

    @Override
    public void getNumberInfo() {
        // This is null if the activity was started without the extra, that is, not through launch.
        mNumber = getIntent().getStringExtra(KEY_NUM);
        getPresenter().getNumberInfo(mNumber);
    }

    @Override
    public void setNumberInfo(NumberInfoEntity numberInfoEntity) {
        // The number label is replaced outright, while the other labels go through setFormatText,
        // which appends to the text already in the layout.
        tvNumber.setText(PhoneFormatUtils.getFormatPhoneNumber(mNumber));
        setFormatText(tvCarrier, numberInfoEntity.getCarrier());
        setFormatText(tvLineType, numberInfoEntity.getLineType());
        setFormatText(tvIsPrepaid, numberInfoEntity.getIsPrepaid() == null ? "Unknown" : "" + numberInfoEntity.getIsPrepaid());
        // True when there is no owner record; each owner field then shows "Unknown", and the
        // short-circuit keeps get(0) from running on an empty list.
        boolean noOwner = numberInfoEntity.getBelongsTo() == null || numberInfoEntity.getBelongsTo().size() == 0;
        belongsToName = noOwner || numberInfoEntity.getBelongsTo().get(0).getName() == null ? "Unknown" : numberInfoEntity.getBelongsTo().get(0).getName();
        tvBelongsToName.setText(belongsToName);
        setFormatText(tvAgeRange, noOwner || numberInfoEntity.getBelongsTo().get(0).getAgeRange() == null ? "Unknown" : numberInfoEntity.getBelongsTo().get(0).getAgeRange());
        setFormatText(tvBelongsToGender, noOwner || numberInfoEntity.getBelongsTo().get(0).getGender() == null ? "Unknown" : numberInfoEntity.getBelongsTo().get(0).getGender());
        setFormatText(tvLinkToPhoneStartDate, noOwner || numberInfoEntity.getBelongsTo().get(0).getLinkToPhoneStartDate() == null ? "Unknown" : numberInfoEntity.getBelongsTo().get(0).getLinkToPhoneStartDate());
        // An empty list shows "Unknown"; otherwise the list's toString form, such as "[A, B]", is
        // shown.
        setFormatText(tvAltematePhones, numberInfoEntity.getAlternatePhones().size() == 0 ? "Unknown" : numberInfoEntity.getAlternatePhones().toString());
        tvAssociatedPeople.setText(numberInfoEntity.getAssociatedPeople().size() == 0 ? "Unknown" : getAssociatedPeopleFormatText(numberInfoEntity.getAssociatedPeople()));

        List<NumberInfoEntity.CurrentAddressesBean> currentAddressesBeans = numberInfoEntity.getCurrentAddresses();
        boolean isEmpty = currentAddressesBeans == null || currentAddressesBeans.size() == 0;
        // The labels are already filled here, so with no addresses the screen shows only them and
        // the container stays unchanged.
        if (isEmpty) {
            return;
        }
        for (int i = 0; i < currentAddressesBeans.size(); i++) {
            NumberInfoEntity.CurrentAddressesBean bean = currentAddressesBeans.get(i);
            // Each holder inflates its own card; adding it to the container is what puts it on
            // screen, so a second setNumberInfo call adds a second set of cards.
            AddressHolder addressHolder = new AddressHolder(ReversePhoneActivitiy.this, bean);
            layoutReversePhoneContain.addView(addressHolder.view);
        }
    }

    /**
     * Puts one person per line with no trailing newline: [(A, Friend), (B, Sibling)] gives "A
     * (Friend)\nB (Sibling)". An empty list returns null, but the caller checks the size first.
     */
    private String getAssociatedPeopleFormatText(List<NumberInfoEntity.AssociatedPeopleBean> associatedPeopleBeans) {
        if (associatedPeopleBeans.size() == 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < associatedPeopleBeans.size(); i++) {
            stringBuilder.append(associatedPeopleBeans.get(i).getName()).append(" (")
                    .append(associatedPeopleBeans.get(i).getRelation()).append(")");
            if (i != associatedPeopleBeans.size() - 1) {
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 局部加粗
     */
    private void setFormatText(TextView textView, String txt) {
        // A null value leaves the label showing only its existing text.
        if (txt == null) {
            return;
        }
        // The value is appended after the label's current text, and only the appended part is
        // bold. For example, "Carrier: " (len 9) plus "Mobile" gives total 15 and bolds characters
        // 9 to 15. Each call appends again.
        int len = textView.getText().length();
        int total = txt.length() + len;
        CharSequence text = textView.getText() + txt;
        SpannableString spannableString = new SpannableString(text);
        /*设置字体加粗*/
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // With exclusive-inclusive, text later inserted at the end of the span is also bold, but
        // text inserted at its start is not.
        spannableString.setSpan(boldSpan, len, total, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }


    /**
     * This updates views, so it runs on the main thread. It feeds the event's entity into the same
     * setNumberInfo that the view interface uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NumberInfoEvent numberInfoEvent) {
        setNumberInfo(numberInfoEvent.getEntity());
    }

    /**
     * Builds one address card: the constructor inflates, binds and fills it and starts the map,
     * and onMapReady finishes it. As an inner class it reads the activity's belongsToName and
     * mGoogleMapList.
     */
    public class AddressHolder implements OnMapReadyCallback {
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_is_active)
        TextView tvIsActive;
        @BindView(R.id.tv_delivery_point)
        TextView tvDeliveryPoint;
        @BindView(R.id.tv_link_to_person_start_date)
        TextView tvLinkToPersonStartDate;
        @BindView(R.id.map)
        MapView mapView;
        LinearLayout view;
        private final NumberInfoEntity.CurrentAddressesBean bean;
        private GoogleMap mGoogleMap;

        public AddressHolder(Context context, NumberInfoEntity.CurrentAddressesBean bean) {
            view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_reverse_phone_address, null);
            this.bean = bean;
            // This must follow inflation directly, because the fields used below are null until
            // bound.
            ButterKnife.bind(this, view);
            StringBuilder stringBuilder = new StringBuilder();
            // Null parts are skipped along with their separators. Street S, city C, state T,
            // postal P and zip4 Z give "S,\nC T P-Z"; with no zip4 the dash is left out too.
            stringBuilder.append(bean.getStreetLine1() != null ? bean.getStreetLine1() + ",\n" : "")
                    .append(bean.getCity() != null ? bean.getCity() + " " : "")
                    .append(bean.getStateCode() != null ? bean.getStateCode() + " " : "")
                    .append(bean.getPostalCode() != null ? bean.getPostalCode() : "")
                    .append(bean.getZip4() != null ? "-" + bean.getZip4() : "");
            tvAddress.setText(stringBuilder);
            // The active flag is turned into its string form, so it shows "true" or "false" and
            // never "Unknown".
            setFormatText(tvIsActive, bean.isIsActive() + "");
            setFormatText(tvDeliveryPoint, bean.getDeliveryPoint() == null ? "Unknown" : bean.getDeliveryPoint());
            setFormatText(tvLinkToPersonStartDate, bean.getLinkToPersonStartDate() != null ? bean.getLinkToPersonStartDate() : "Unknown");
            initGoogleMap(context);
        }

        private void initGoogleMap(Context context) {
            if (mapView != null) {
                // MapView needs onCreate before getMapAsync; passing null restores no saved map
                // state.
                mapView.onCreate(null);
                // onMapReady fires later, so the card is visible before its camera and marker are
                // set.
                mapView.getMapAsync(this);
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            this.mGoogleMap = googleMap;
            mGoogleMapList.add(mGoogleMap);
            NumberInfoEntity.CurrentAddressesBean.LatLongBean latLong = bean.getLatLong();
            double latitude = latLong.getLatitude();
            double longitude = latLong.getLongitude();
            LogUtil.d("GoogleMap_setNumberInfo", "latitude=" + latitude + " longitude=" + longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            mGoogleMap.moveCamera(cameraUpdate);
            // The title is the owner name set in setNumberInfo before this holder was built, or
            // "Unknown".
            mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(belongsToName));
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the activity's references to the ready maps before the base class tears the
        // activity down.
        mGoogleMapList.clear();
        super.onDestroy();
    }
}
