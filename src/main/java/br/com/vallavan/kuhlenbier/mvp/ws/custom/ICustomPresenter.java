/*
 * Version-check presenter: starts the check, supplies context, and relays either outcome.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.custom;

import android.app.Activity;

public interface ICustomPresenter
{
    Activity getActivity();
    void getAppVersion();
    void updateApp();
    void enableScreenUsage();
}
