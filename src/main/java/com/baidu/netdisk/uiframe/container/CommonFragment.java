/*
 * Turns a ContainerInfo tree into a live page. onCreate gets the root container from
 * ContainerFactory, recursively calls onCreate on it and on every child it reports, and copies the
 * argument bundle into the running-data map. onCreateView builds the root view and runs the three
 * data hooks in order, and onViewCreated applies decoration. Later lifecycle, back-key,
 * configuration and activity-result calls reach the root container only. A registry, filled as
 * BaseContainer nodes build their views, lets any node find another by id. Events posted by nodes
 * enter through postEventToRootContainer.
 */
package com.baidu.netdisk.uiframe.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.xray.agent.instrument.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class CommonFragment extends BaseFragment {
    /**
     * Held only in this field; the arguments bundle carries the page running data instead.
     */
    protected ContainerInfo mInfo;

    // 容器接口
    private Containerable mContainerable;

    // 运行数据
    private Map<String, Object> mRunningData = new HashMap<>();

    /**
     * Created in onCreate, before any view exists, so registerContainer calls made during the
     * containers' onCreateView always have a target.
     */
    private ContainerRegistry containerManager;

    /**
     * A null bundle leaves the arguments unset, so onCreate copies no running data.
     */
    public static CommonFragment getFragment(ContainerInfo info, @Nullable Bundle pageRunningData) {
        CommonFragment fragment = new CommonFragment();
        fragment.mInfo = info;
        if (pageRunningData != null) {
            fragment.setArguments(pageRunningData);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registry is created before the factory builds the tree, so it exists for every later
        // registration.
        containerManager = new ContainerRegistry();
        ContainerFactory factory = new ContainerFactory();
        mContainerable = factory.createContainer(mInfo);
        // The whole tree runs onCreate here, before any view is built.
        initChild(mContainerable, mInfo);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Each argument entry becomes running data under the same key; a later setRunningData with
        // that key replaces it.
        for (String key : arguments.keySet()) {
            Object value = arguments.get(key);
            mRunningData.put(key, value);
        }
    }

    /**
     * Depth-first: calls onCreate on a node, then recurses into each child with the info at the
     * same index. For example, a root that reports children c0 and c1 with infos A and B runs
     * c0.onCreate(A) and all of c0's descendants before c1.onCreate(B). A null node or a null pair
     * ends that branch. A non-null pair must hold two non-null lists, with at least as many infos
     * as containers.
     */
    private void initChild(Containerable containerable, ContainerInfo data) {
        if (containerable == null) {
            return;
        }

        Pair<List<Containerable>, List<ContainerInfo>> pair = containerable.onCreate(data);
        if (pair == null) {
            return;
        }

        List<Containerable> containerables = pair.first;
        List<ContainerInfo> infoList = pair.second;

        for (int i = 0; i < containerables.size(); ++i) {
            initChild(containerables.get(i), infoList.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerable == null) {
            // Without a root container the page shows an empty plain View.
            return new View(getActivity());
        }

        // The root gets this fragment and a null parent.
        View root = mContainerable.onCreateView(getActivity(), this, null);
        // The three data hooks run in this fixed order, after the root view exists.
        mContainerable.onBeforeInitData();
        mContainerable.onInitData();
        mContainerable.onAfterInitData();

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mContainerable != null) {
            // Runs after onCreateView has returned, so the root view that decoration works on is
            // already built.
            mContainerable.decoratorView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContainerable != null) {
            mContainerable.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mContainerable != null) {
            mContainerable.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mContainerable != null) {
            mContainerable.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mContainerable != null) {
            mContainerable.onDestroyView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mContainerable != null) {
            mContainerable.onSaveInstanceState(outState);
        }
    }

    /**
     * Page-wide data, separate from each BaseContainer's own running-data map.
     */
    public void setRunningData(String key, Object data) {
        mRunningData.put(key, data);
    }

    public Object getRunningData(String key) {
        return mRunningData.get(key);
    }

    /**
     * Every posted event goes to the root container's dispatchCommonEvent, whatever its target id.
     */
    public void postEventToRootContainer(UiEvent event) {
        if (mContainerable != null) {
            mContainerable.dispatchCommonEvent(event);
        }
    }

    public void registerContainer(Containerable containerable, ContainerInfo info) {
        containerManager.registerContainer(containerable, info);
    }

    @Nullable
    public Containerable findContainerById(int id) {
        // Returns null for ids never registered, which includes every container whose id is -1.
        return containerManager.findContainerById(id);
    }

    @Override
    public boolean onBackKeyPressed() {
        // With no root container the back key is reported as unhandled.
        if (mContainerable == null) {
            return false;
        }

        return mContainerable.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mContainerable != null) {
            mContainerable.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContainerable != null) {
            mContainerable.onConfigurationChanged(newConfig);
        }
    }
}
