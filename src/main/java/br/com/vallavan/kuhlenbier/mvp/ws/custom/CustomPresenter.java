/*
 * Connects an ICustomView to a CustomModel it creates for itself. getAppVersion starts the remote
 * version check, and the model's verdict reaches the view as updateApp or enableScreenUsage.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.custom;

import android.app.Activity;

public class CustomPresenter implements ICustomPresenter
{
    private ICustomView view;
    private ICustomModel model;

    public CustomPresenter(ICustomView view)
    {
        this.view = view;
        this.model = new CustomModel(this);
    }

    @Override public Activity getActivity()
    {
        return view.getActivity();
    }

    @Override public void getAppVersion()
    {
        model.getAppVersion();
    }

    @Override public void updateApp()
    {
        view.updateApp();
    }

    @Override public void enableScreenUsage()
    {
        view.enableScreenUsage();
    }
}
