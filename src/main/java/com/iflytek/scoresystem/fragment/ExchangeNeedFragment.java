/*
 * Fills three text views with exchange notes: one line formatted from two fragment arguments and
 * shown as HTML, one HTML string resource, and one plain string resource.
 */
package com.iflytek.scoresystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.scoresystem.R;

public class ExchangeNeedFragment extends Fragment {
    private TextView mExchangeDeadline;
    private TextView mExchangeCommand1;
    private TextView mExchangeCommand2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found here, so the fields are set before onViewCreated fills them.
        View view = inflater.inflate(R.layout.fragment_exchange_need,container,false);
        mExchangeDeadline = (TextView) view.findViewById(R.id.tv_exchange_deadline);
        mExchangeCommand1 = (TextView) view.findViewById(R.id.tv_exchange_command1);
        mExchangeCommand2 = (TextView) view.findViewById(R.id.tv_exchange_command2);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set, because getArguments() returns null otherwise and this line
        // throws; a missing key gives null, which String.format prints as the word null.
        String availableData = getArguments().getString("fragment_available");
        String location = getArguments().getString("fragment_location");
        String str = getResources().getString(R.string.gifts_detail_dealine);
        String strGiftsNumber = String.format(str,availableData,location);
        // fromHtml parses the whole formatted string, so any markup inside the two argument values
        // is rendered as well.
        Spanned exchangeDeadline = Html.fromHtml(strGiftsNumber);
        mExchangeDeadline.setText(exchangeDeadline);

        String strHtml = getResources().getString(R.string.gifts_exchange_command3);
        Spanned spTitle = Html.fromHtml(strHtml);
        mExchangeCommand1.setText(spTitle);

        mExchangeCommand2.setText(getResources().getString(R.string.gifts_exchange_command2));
    }
}
