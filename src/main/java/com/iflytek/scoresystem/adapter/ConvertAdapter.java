/*
 * Adapts a list of redemption records to RecyclerView rows in one of two modes, set by the type
 * string given at construction. The mode picks the row layout, whether the price is shown and
 * which detail screen a click opens. Each bind shortens the name, reformats the order date,
 * prefixes the redeem code and shows a claimed label, an expired label or none. The adapter itself
 * is the click listener for every row and finds the clicked record through the row's tag.
 */
package com.iflytek.scoresystem.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.activity.ExchangeDetailActivity_;
import com.iflytek.scoresystem.activity.GiftDetailActivity_;
import com.iflytek.scoresystem.bean.ConvertBean;
import com.socks.library.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ConvertAdapter extends RecyclerView.Adapter<ConvertAdapter.MyViewHolder> implements View.OnClickListener{
    private static final int STATE_NOTCLAIMED = 0;
    private static final int STATE_HASCLAIMED = 1;
    /**
     * Compared against expireStatus, not status, so it has no link to the claim state even though
     * the value matches STATE_HASCLAIMED.
     */
    private static final int STATE_HASPAST = 1;
    /**
     * The constructor's type must equal one of these literals. For any other value,
     * onCreateViewHolder inflates nothing new.
     */
    private static final String TYPE_CONVERT_FRAGMENT = "type_convert_fragment";
    private static final String TYPE_CONVERT_CODE_ACTIVITY = "type_convert_code_activity";
    /**
     * Holds the holder most recently created. The parameter of the same name in onBindViewHolder
     * shadows it.
     */
    private MyViewHolder viewHolder;

    private final LayoutInflater mInflater;
    private final Resources mResource;
    private Context mContext;
    private List<ConvertBean> mDataList;
    private String mType ;
    public ConvertAdapter(Context context, List<ConvertBean> dataList,String type) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mResource = mContext.getResources();
        mType = type;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if(TYPE_CONVERT_FRAGMENT.equals(mType)){
            viewHolder = new MyViewHolder(mInflater.inflate(R.layout.item_convert,viewGroup,false));

        }else if(TYPE_CONVERT_CODE_ACTIVITY.equals(mType)){
            viewHolder = new MyViewHolder(mInflater.inflate(R.layout.item_my_convert_code,viewGroup,false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        ConvertBean bean = mDataList.get(i);
        String convertName = bean.name;
        String convertTime = bean.orderDate;
        int convertScore = bean.price;
        String convertCode = bean.redeemCode;
        int state = bean.status;
        int expireStatus = bean.expireStatus;
        // Names longer than six characters are cut to six plus an ellipsis, so "ABCDEFGHI" shows
        // "ABCDEF...".
        if(convertName.length()>6){
            String name = convertName.substring(0,6);
            viewHolder.mGiftName.setText(name+"...");
        }else {
            viewHolder.mGiftName.setText(convertName);
        }
        // Parses and formats with the same pattern, so anything after the date is dropped. A
        // "yyyy-MM-dd HH:mm" value keeps only the date part. A missing or unparsable date shows none.
        SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.mConvertTime.setText("");
        if (convertTime!=null){
            try {
                viewHolder.mConvertTime.setText(fm1.format(fm1.parse(convertTime)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Only fragment mode shows the price, and shows it as a deduction: a price of 50 shows
        // "-50". In code-activity mode the score view is left untouched.
        if (TYPE_CONVERT_FRAGMENT.equals(mType)){
            viewHolder.mConvertScore.setText("-"+convertScore);
        }
        viewHolder.mConvertCode.setText(mContext.getString(R.string.convert_code)+convertCode);
        //state 0-未兑换  １－已兑换
        KLog.i("test","i="+i+"  state="+state+"   名称 = "+convertName) ;
        // A claimed record takes priority: status 1 shows the claimed label whatever expireStatus
        // is. Status 0 with expireStatus 1 shows the expired label, and every other pair hides the
        // label.
        if(STATE_HASCLAIMED==state){
            viewHolder.mState.setText(R.string.has_claimed);
            viewHolder.mState.setVisibility(View.VISIBLE);
        }else if (STATE_HASPAST == expireStatus&&state==STATE_NOTCLAIMED){
            viewHolder.mState.setText(R.string.has_past_date);
            viewHolder.mState.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mState.setVisibility(View.GONE);
        }
        // The record rides on the row's tag so that the shared onClick can recover it. The tag is
        // reset on each bind, so a recycled row always carries its current record.
        viewHolder.item.setTag(bean);
        viewHolder.item.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mDataList!=null?mDataList.size():0;
    }

    @Override
    public void onClick(View v) {
        // Fragment mode opens the gift detail by order and product id. Any other mode opens the
        // exchange detail with the redeem code, extraction date and location.
        if (TYPE_CONVERT_FRAGMENT.equals(mType)){
            Intent intent = new Intent(mContext, GiftDetailActivity_.class);
            intent.putExtra("code","code_convert");
            intent.putExtra("orderId",((ConvertBean)v.getTag()).orderId);
            intent.putExtra("productId",((ConvertBean)v.getTag()).productId);
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent(mContext, ExchangeDetailActivity_.class);
            intent.putExtra("code","convert_code");
            intent.putExtra("redeemCode",((ConvertBean)v.getTag()).redeemCode);
            intent.putExtra("deadline",((ConvertBean)v.getTag()).extractDate);
            intent.putExtra("address",((ConvertBean)v.getTag()).location);
            mContext.startActivity(intent);
        }

    }

    /**
     * Looks up all five views in either layout. Bind writes the time, name, code and state in both
     * modes, so both item layouts need those ids.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView mConvertTime;
        TextView mGiftName;
        TextView mConvertScore;
        TextView mConvertCode;
        TextView mState;
        View item;
        public MyViewHolder(View itemView) {
            super(itemView);
            mConvertTime = (TextView) itemView.findViewById(R.id.tv_time);
            mGiftName = (TextView) itemView.findViewById(R.id.tv_gift_name);
            mConvertScore = (TextView) itemView.findViewById(R.id.tv_score);
            mConvertCode = (TextView) itemView.findViewById(R.id.tv_code);
            mState = (TextView) itemView.findViewById(R.id.tv_state);
            item = itemView;

        }
    }
}
