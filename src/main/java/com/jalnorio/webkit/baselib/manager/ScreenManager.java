/*
 * Navigates between BaseFragment screens inside one activity through the shared
 * BaseConstants.fragmentManager, which must be set before any call. Each screen is added with its
 * class name as both fragment tag and back-stack entry name, so later lookups by tag and pops by
 * name find it. Push methods record the new screen in BaseConstants.currentScreen and usually call
 * setRootScreen, whose listener keeps CurrentRootScreenName in step with the bottom of the back
 * stack. pullScreen and pullScreen_Live walk back, guided by the audioFragmentIsHidden and isPause
 * flags. Most methods catch every exception and only print it, so a failed step reports nothing to
 * the caller.
 */
package com.jalnorio.webkit.baselib.manager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnorio.webkit.baselib.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;

/**
 * 功效：跳转类
 */

public class ScreenManager {
    /**
     * 新加一个全新的Fragment
     */
    public static final void pushScreen(Class<? extends BaseFragment> activityName, Bundle args) {
        // newInstance needs a public no-argument constructor; if it fails, the exception is
        // printed and nothing is pushed.
        try {
            BaseFragment screen = (BaseFragment) activityName.newInstance();
            // A null args becomes an empty Bundle, so the new screen's getArguments never returns
            // null.
            if (args == null) {
                args = new Bundle();
            }
            screen.setArguments(args);
            // Set before commit; commit only queues the transaction, so the screen is not yet
            // attached when this method returns.
            BaseConstants.currentScreen = screen;
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // add keeps the previous screen in viewContainer underneath the new one rather than
            // removing it.
            ft.add(R.id.viewContainer, screen, activityName.getName());
            ft.addToBackStack(activityName.getName());
            ft.commit();
            setRootScreen(activityName.getName());//添加返回
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 新加一个全新的Fragment
     */
    public static final void pushScreenLive(Class<? extends BaseFragment> activityName, Bundle args) {
        try {
            BaseFragment screen = (BaseFragment)activityName.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            screen.setArguments(args);
            BaseConstants.currentScreen = screen;
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Same steps as pushScreen with args, except that the screen goes into
            // live_viewContainer.
            ft.add(R.id.live_viewContainer, screen, activityName.getName());
            ft.addToBackStack(activityName.getName());
            ft.commit();
            setRootScreen(activityName.getName());//添加返回

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新加一个全新的Fragment
     */
    public static final void pushScreen(Class<? extends BaseFragment> activityName) {
        // Unlike the overload with args, this one sets no arguments, so getArguments stays null.
        // It also uses live_viewContainer and registers no setRootScreen listener.
        try {
            BaseFragment screen = (BaseFragment)activityName.newInstance();
            BaseConstants.currentScreen = screen;
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.add(R.id.live_viewContainer, screen, activityName.getName());
            ft.addToBackStack(activityName.getName());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据跟节点名称覆盖掉已存在
     */
    public static final void replaceRootPushScreen(Class<? extends BaseFragment> clazz, Bundle args) {
        try {
            BaseFragment screen = (BaseFragment)clazz.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            screen.setArguments(args);
            BaseConstants.currentScreen = screen;
            // Pops synchronously down to and including the entry named CurrentRootScreenName
            // before the replace is queued. Example: stack [A, B, C] with root name A becomes
            // empty, and the new screen becomes the only entry.
            BaseConstants.fragmentManager.popBackStackImmediate(BaseConstants.CurrentRootScreenName, BaseConstants.fragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // replace removes every fragment currently in viewContainer, including any added there
            // by other calls, before adding this one.
            ft.replace(R.id.viewContainer, screen, clazz.getName());
            //加入返回栈
            ft.addToBackStack(clazz.getName());
            ft.commit();
            // Runs the queued transaction now, so the screen is attached before onResume is called
            // on it by hand on the next line when the transaction did not already resume it.
            BaseConstants.fragmentManager.executePendingTransactions();
            if (!BaseConstants.currentScreen.isResumed()) {
                BaseConstants.currentScreen.onResume();
            }
            setRootScreen(clazz.getName());//添加返回
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回滚到指定的Fragment
     */
    public static final void pullToAssignScreen(Class<? extends BaseFragment> activityName, Bundle bundle) {
        try {
            // Flag 0 pops only the entries above the one with this name and keeps that entry; if
            // no entry has the name, nothing is popped. Example: [A, B, C] pulled to B leaves [A,
            // B].
            BaseConstants.fragmentManager.popBackStackImmediate(activityName.getName(), 0);
            BaseConstants.currentScreen = (BaseFragment)BaseConstants.fragmentManager.findFragmentByTag(activityName.getName());
            // A found screen with arguments gets the new bundle merged into its existing
            // arguments. A missing screen, or one without arguments, is pushed anew via
            // pushScreen, which replaces currentScreen.
            if (BaseConstants.currentScreen != null && BaseConstants.currentScreen.getArguments() != null) {
                if (bundle != null) {
                    BaseConstants.currentScreen.getArguments().putAll(bundle);
                }
            } else {
                pushScreen(activityName, bundle);
            }
            BaseConstants.currentScreen.onResume();
            setRootScreen(activityName.getName());//添加返回
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一个Fragment至现有页面中的一个
     */
    public static final void pushOntoAssignScreen(Class<? extends BaseFragment> one, Bundle args, Class<? extends BaseFragment> two) {
        try {
            BaseFragment screen = (BaseFragment)one.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            screen.setArguments(args);
            BaseConstants.currentScreen = screen;
            // This pop is queued before the add below, so it runs first. Example: [A, B, C] with
            // two = A leaves [A], and then one is added, giving [A, one].
            BaseConstants.fragmentManager.popBackStack(two.getName(), 0);
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.add(R.id.viewContainer, screen, one.getName());
            ft.addToBackStack(one.getName());
            ft.commit();
            setRootScreen(one.getName());//添加返回
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void replaceCurScreen(Class<? extends BaseFragment> one, Bundle args) {
        try {
            BaseFragment screen = (BaseFragment)one.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            screen.setArguments(args);
            BaseConstants.currentScreen = screen;
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Queued before ft.commit, so the top entry is popped before the new screen is added:
            // [A, B] becomes [A, one].
            BaseConstants.fragmentManager.popBackStack();
            ft.add(R.id.viewContainer, screen, one.getName());
            ft.addToBackStack(one.getName());
            ft.commit();
            setRootScreen(one.getName());//添加返回
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static FragmentManager.OnBackStackChangedListener rootScreenListener;

    /**
     * Each call replaces the listener added by the previous call, and it fires on every back-stack
     * change. At height
     * 0 a listener writes its captured name; at height 1 it writes the sole entry's name; other
     * heights leave CurrentRootScreenName alone. Example: pushing A then B gives height 2 and no
     * change; popping B leaves [A] and sets the name to A.
     */
    public static void setRootScreen(final String name) {
        if (rootScreenListener != null) {
            BaseConstants.fragmentManager.removeOnBackStackChangedListener(rootScreenListener);
        }
        rootScreenListener =
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        int stackHeight = BaseConstants.fragmentManager.getBackStackEntryCount();
                        if (stackHeight == 0) {
                            BaseConstants.CurrentRootScreenName = name;
                        }
                        if (stackHeight == 1) {
                            BaseConstants.CurrentRootScreenName = BaseConstants.fragmentManager.getBackStackEntryAt(0).getName();

                        }
                    }
                };
        BaseConstants.fragmentManager.addOnBackStackChangedListener(rootScreenListener);
    }

    /**
     * Takes an existing instance and commits it with no transition and no back-stack entry, and it
     * does not touch currentScreen; replace clears viewContainer first.
     */
    public static final void replaceScreen(BaseFragment newScreen, Bundle args) {
        try {
            if (args == null) {
                args = new Bundle();
            }
            newScreen.setArguments(args);
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.replace(R.id.viewContainer, newScreen, newScreen.getClass().getName());
            ft.commit();
            setRootScreen(newScreen.getClass().getName());//添加返回
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the screen hidden but still records a back-stack entry, so a back press can pop it
     * without it ever being seen; currentScreen is left unchanged.
     */
    public static final void hideScreen(Class<? extends BaseFragment> activityName, Bundle args) {
        try {
            BaseFragment screen = (BaseFragment) activityName.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            screen.setArguments(args);
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.add(R.id.viewContainer, screen, screen.getClass().getName());
            ft.addToBackStack(screen.getClass().getName());
            ft.hide(screen);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as hideScreen except that the added screen is shown.
     */
    public static final void showScreen(Class<? extends BaseFragment> activityName, Bundle args) {
        try {
            BaseFragment screen = (BaseFragment) activityName.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            screen.setArguments(args);
            FragmentTransaction ft = BaseConstants.fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.add(R.id.viewContainer, screen, screen.getClass().getName());
            ft.addToBackStack(screen.getClass().getName());
            ft.show(screen);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回退到上一个Fragment
     */
    public static final void pullScreen() {
        // With more than one entry and the top entry named after the audio player fragment class,
        // an audio screen that is not hidden is detached instead of popped. Its back-stack entry
        // stays and the method returns.
        if(BaseConstants.fragmentManager.getBackStackEntryCount()>1){
            String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
            if (TextUtils.equals(name, "com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment")) {
                if(!BaseConstants.audioFragmentIsHidden){
                    FragmentTransaction fragmentTransaction = BaseConstants.fragmentManager.beginTransaction();
                    fragmentTransaction.detach(BaseConstants.fragmentManager.findFragmentByTag(name));
                    fragmentTransaction.commit();
                    return;
                }
            }
        }
        // While isPause is true nothing more happens, so a back press leaves the stack as it is.
        if(!BaseConstants.isPause) {
            if(BaseConstants.fragmentManager.getBackStackEntryCount()>1){
                BaseConstants.fragmentManager.popBackStack();
                // popBackStack only queues the pop: the entry below the top becomes the current screen
                String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 2).getName();
                Fragment fragment = BaseConstants.fragmentManager.findFragmentByTag(name);
                if (fragment instanceof BaseFragment) {
                    BaseConstants.currentScreen = (BaseFragment) BaseConstants.fragmentManager.findFragmentByTag(name);
                }
            }else if(BaseConstants.fragmentManager.getBackStackEntryCount()==1){
                Fragment fragment = BaseConstants.fragmentManager.findFragmentByTag(BaseConstants.fragmentManager.getBackStackEntryAt(0).getName());
                if (fragment instanceof BaseFragment) {
                    BaseConstants.currentScreen = (BaseFragment) BaseConstants.fragmentManager.findFragmentByTag(BaseConstants.fragmentManager.getBackStackEntryAt(0).getName());
                    pullScreenLast();
                }
            }
        }
    }

    /**
     * 回退到上一个Fragment
     */
    public static final void pullScreen_Live() {
        if(BaseConstants.fragmentManager.getBackStackEntryCount()>1){
            String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
            if (TextUtils.equals(name, "com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment")) {
                if(!BaseConstants.audioFragmentIsHidden){
                    FragmentTransaction fragmentTransaction = BaseConstants.fragmentManager.beginTransaction();
                    fragmentTransaction.detach(BaseConstants.fragmentManager.findFragmentByTag(name));
                    fragmentTransaction.commit();
                    return;
                }
            }
        }
        if(!BaseConstants.isPause) {
            if(BaseConstants.fragmentManager.getBackStackEntryCount()>1){
                BaseConstants.fragmentManager.popBackStack();
                // Unlike pullScreen, this branch never updates currentScreen.
                BaseConstants.fragmentManager.popBackStackImmediate(BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName(), BaseConstants.fragmentManager.POP_BACK_STACK_INCLUSIVE);

            }else if(BaseConstants.fragmentManager.getBackStackEntryCount()==1){
                Fragment fragment = BaseConstants.fragmentManager.findFragmentByTag(BaseConstants.fragmentManager.getBackStackEntryAt(0).getName());
                if (fragment instanceof BaseFragment) {
                    BaseConstants.currentScreen = (BaseFragment) BaseConstants.fragmentManager.findFragmentByTag(BaseConstants.fragmentManager.getBackStackEntryAt(0).getName());
                    pullScreenLast();
                }
            }
        }
    }

    /**
     * 回退最后界面
     */
    public static final void pullScreenLast() {
        // Queued rather than immediate, so the entry count does not drop until the manager runs
        // its pending transactions.
        BaseConstants.fragmentManager.popBackStack();
    }

    public static final void setCurrentScreen() {
        String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
        Fragment fragment = BaseConstants.fragmentManager.findFragmentByTag(name);
        if (fragment instanceof BaseFragment) {
            BaseConstants.currentScreen = (BaseFragment) fragment;
        }
    }
}
