/*
 * Adapts a list of score records to RecyclerView rows, each showing the operation name, the
 * creation date and the gained score. Every row uses the same layout, and its holder finds the
 * three text views by id. The row's colors come from the logged-in user's community code, which is
 * read through LoginUtils on each bind. The disabled color is used when that code is empty, and
 * the normal palette otherwise.
 */
package com.iflytek.scoresystem.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.bean.ScoreBean;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.socks.library.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.MyViewHolder> {

    private final LayoutInflater mInflater;
    private final Resources mResource;
    private Context mContext;
    private List<ScoreBean> mDataList;

    public ScoreAdapter(Context context,List<ScoreBean> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mResource = mContext.getResources();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type argument is ignored.
        return new MyViewHolder(mInflater.inflate(R.layout.item_score,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        ScoreBean bean = mDataList.get(i);
        String type = bean.operName;
        String time = bean.createDate;
        // integral is a string shown with a leading plus sign, so "20" shows "+20".
        String score = bean.integral;
        viewHolder.mGetType.setText(type);
        // createDate is read as yyyyMMdd and shown as yyyy-MM-dd. A missing or unparsable date
        // shows none.
        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat fm1 = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.mGetTime.setText("");
        if (time!= null) {
            try {
                viewHolder.mGetTime.setText(fm1.format(fm.parse(time)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        viewHolder.mScore.setText("+"+score);

        // The community code is read on every bind. When it is empty, all three texts of the row
        // are drawn in the disabled color, otherwise in the layout's colors.
        String areaCode = LoginUtils.getsInstance().getUserCommunityCode();
        KLog.i("ScoreAdapter","areaCode="+areaCode);
        if (TextUtils.isEmpty(areaCode)){
            viewHolder.mGetType.setTextColor(mResource.getColor(R.color.disable_text_color));
            viewHolder.mGetTime.setTextColor(mResource.getColor(R.color.disable_text_color));
            viewHolder.mScore.setTextColor(mResource.getColor(R.color.disable_text_color));
        } else {
            // The normal palette gives each text its own color: dark for the name, gray for the
            // date and deep sky blue for the score. This restores rows that a recycled holder may
            // have drawn disabled.
            viewHolder.mGetType.setTextColor(mResource.getColor(R.color.text_dark));
            viewHolder.mGetTime.setTextColor(mResource.getColor(R.color.gray));
            viewHolder.mScore.setTextColor(mResource.getColor(R.color.deepskyblue));
        }
    }

    @Override
    public int getItemCount() {
        return mDataList!=null?mDataList.size():0;
    }

    /**
     * Caches the three text views of item_score so that binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView mGetType;
        TextView mGetTime;
        TextView mScore;
        public MyViewHolder(View itemView) {
            super(itemView);
            mGetTime = (TextView) itemView.findViewById(R.id.mGetTime);
            mGetType = (TextView) itemView.findViewById(R.id.mGetType);
            mScore = (TextView) itemView.findViewById(R.id.mScore);

        }
    }
}
