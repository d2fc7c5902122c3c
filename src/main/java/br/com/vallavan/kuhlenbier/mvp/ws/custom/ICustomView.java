/*
 * View contract: provides the Activity and reacts to whichever of the two outcomes arrives.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.custom;

import android.app.Activity;

public interface ICustomView
{
    Activity getActivity();
    void updateApp();
    void enableScreenUsage();
}
