package com.seltetor.fragments;

/**
 * The screens of the welcome section (home, welcome, login, messages).
 */
public abstract class WelcomeBaseFragment extends BaseFragment {
}
