/*
 * Base for containers that own an ordered list of child containers and pass framework callbacks on
 * to them. onCreate builds the children from the group info through ContainerFactory, and
 * onCreateView asks the subclass for the root ViewGroup and adds each child's view to it. The
 * lifecycle, result, state and configuration callbacks call super and then go to each child in
 * list order. Back presses and events stop at the first container that consumes them.
 */
package com.baidu.netdisk.uiframe.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.uiframe.event.UiEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupContainer extends BaseContainer {

    /**
     * Child containers, kept in the same order as the info list returned by onCreate; null until
     * onCreate runs with non-null info, and the other methods here iterate it.
     */
    protected List<Containerable> children;

    @Override
    public Pair<List<Containerable>, List<ContainerInfo>> onCreate(ContainerInfo info) {
        super.onCreate(info);
        // With null info no children are built and null is returned; later calls iterate children,
        // so they rely on onCreate having received info.
        if (info == null) return null;
        GroupContainerInfo groupInfo = (GroupContainerInfo) info.getData();
        children = new ArrayList<>();
        //主要作用，根据ContainerInfo对象创建对应的容器对象，并保存到children中
        ContainerFactory _ContainerFactory = new ContainerFactory();
        // Walks backwards so removing index i never shifts entries not yet visited, and add(0,
        // ...) rebuilds the original order. For info [A, B, C] where B cannot be built: C gives
        // [C], B is removed leaving info [A, C], then A gives [A, C], so both lists stay
        // index-aligned.
        for (int i = groupInfo.children.size() - 1; i >= 0; i --) {
            Containerable containerable = _ContainerFactory.createContainer(groupInfo.children.get(i));
            if (containerable == null) {//无法创建容器的信息从列表中移除
                groupInfo.children.remove(i);
            } else {
                children.add(0, containerable);
            }
        }
        // The built containers paired with the pruned info list, same length and order.
        return new Pair<>(children, groupInfo.children);
    }

    @Override
    public View onCreateView() {
        mRoot = createContainerView();
        // Children that return a null view are neither added nor decorated.
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            View view = containerable.onCreateView(getActivity(), getFragment(), this);
            if (view != null) {
                ((ViewGroup) mRoot).addView(view);
                // Decoration runs after addView, so the child's view already sits in the root with
                // whatever layout params the root gave it on adding.
                containerable.decoratorView();
            }
        }
        return mRoot;
    }

    protected abstract ViewGroup createContainerView();

    @Override
    public void onBeforeInitData() {
        // The three init-data phases go to the children only, without calling super.
        for (Containerable containerable : children) {
            containerable.onBeforeInitData();
        }
    }

    @Override
    public void onInitData() {
        for (Containerable containerable : children) {
            containerable.onInitData();
        }
    }

    @Override
    public void onAfterInitData() {
        for (Containerable containerable : children) {
            containerable.onAfterInitData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            containerable.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            containerable.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            containerable.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            containerable.onDestroyView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            containerable.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only the children are asked, in order; the first to return true consumes the press and
        // the rest are skipped.
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            if (containerable.onBackPressed()) return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            containerable.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean dispatchCommonEvent(UiEvent event) {
        // The group sees the event before its children; then children are tried depth-first in
        // list order, and the first true stops dispatch.
        if (onCommonEvent(event)) return true;
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            if (containerable.dispatchCommonEvent(event)) return true;
        }
        return false;
    }
    /**
     * Depth-first search by id through nested groups, without comparing the group's own id. Every
     * child must be a BaseContainer or the cast throws. Returns the first match in list order, or
     * null.
     */
    public BaseContainer findChildContainer(int containerId){
        for(int i = 0; i < children.size(); ++i) {
            BaseContainer containable = (BaseContainer) children.get(i);
            if(containable.getContainerId() == containerId){
                return containable;
            }else if( containable instanceof GroupContainer){
                BaseContainer baseContainer = ((GroupContainer)containable).findChildContainer(containerId);
                if( baseContainer != null){
                    return baseContainer;
                }
            }
        }
        return null;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (int i = 0; i < children.size(); i ++) {
            Containerable containerable = children.get(i);
            containerable.onConfigurationChanged(newConfig);
        }
    }
}
