/*
 * Shows one download button for a file opened from a link and passes its click to the hosting
 * screen. The host is taken as the listener in onAttach only if it implements
 * OnOperateInteractionListener, and it is dropped in onDetach, so the button does nothing between
 * detach and the next attach.
 */
package com.baidu.netdisk.wap.launch.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;

/**
 * The operation offered on a file opened from a link: download it to the phone.
 */
public class FileOpFragment extends Fragment implements View.OnClickListener {

    /**
     * The screen that carries the operation out.
     */
    public interface OnOperateInteractionListener {
        void onDownload();
    }

    private OnOperateInteractionListener mListener;

    public static FileOpFragment newInstance() {
        return new FileOpFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnOperateInteractionListener) {
            mListener = (OnOperateInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_op, container, false);
        view.findViewById(R.id.file_op_download).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The null check covers two cases: a host that lacks the interface, and a click that
        // arrives after onDetach cleared the listener.
        if (v.getId() == R.id.file_op_download && mListener != null) {
            mListener.onDownload();
        }
    }
}
