/*
 * Single-view fragment that renders HTML description text from its arguments into a TextView.
 */
package com.iflytek.scoresystem.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.scoresystem.R;

/**
 * Shows the gift's description, given as HTML in the argument "fragment_description".
 */
public class GiftDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_detail, container, false);
        TextView description = (TextView) view.findViewById(R.id.tv_gift_description);
        // Requires arguments to be set; a missing key shows empty text, and Html.fromHtml turns
        // the tags into styled spans instead of showing them.
        description.setText(Html.fromHtml(getArguments().getString("fragment_description", "")));
        return view;
    }
}
