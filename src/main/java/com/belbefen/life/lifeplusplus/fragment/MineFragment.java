/*
 * Shows the signed-in user's nickname and round head image, read from shared preferences each time
 * the view is created rather than from the server.
 */
package com.belbefen.life.lifeplusplus.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.customview.RoundImageView;
import com.belbefen.life.lifeplusplus.utils.RoundImageViewUtil;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;

/**
 * @describe 个人中心: the signed-in user's head image and nickname
 */
public class MineFragment extends Fragment {

    /**
     * MainActivity passes null for both parameters; they are not used.
     */
    public static MineFragment newInstance(String param1, String param2) {
        // Returns a plain instance; no arguments bundle is attached.
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, as the fragment manager adds it.
        View v = inflater.inflate(R.layout.fragment_mine, container, false);
        Context context = getActivity();
        ((TextView) v.findViewById(R.id.tv_mine_nickname)).setText((String) SharePrefrenceUtil.getParam(context, "nickname", ""));
        // Both reads default to an empty string when nothing is stored, and the cast to String
        // assumes the stored values are strings.
        RoundImageViewUtil.loadImageViewTarget((String) SharePrefrenceUtil.getParam(context, "head_image", ""),
                (RoundImageView) v.findViewById(R.id.riv_mine_head));
        return v;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
