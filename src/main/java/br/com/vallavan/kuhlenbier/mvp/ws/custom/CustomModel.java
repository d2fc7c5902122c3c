/*
 * Asks the server for the minimum supported app version and compares it with the version name
 * installed on the device. It then tells the presenter either to require an update or to unlock
 * the screen. The installed version name is read from the PackageManager when the reply arrives.
 * Only a successful reply that holds a minimum version, together with a non-empty device version,
 * can lead to updateApp. Every failure callback, and any reply missing either value, ends in
 * enableScreenUsage.
 */
package br.com.vallavan.kuhlenbier.mvp.ws.custom;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import br.com.vallavan.kuhlenbier.model.VersionNumber;
import br.com.vallavan.kuhlenbier.network.BaseUserApi;

import com.g00fy2.versioncompare.Version;

import retrofit2.Call;
import retrofit2.Response;

public class CustomModel implements ICustomModel
{
    private ICustomPresenter presenter;

    CustomModel(ICustomPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void getAppVersion()
    {
        new  BaseUserApi.GetAppVersion(presenter.getActivity())
        {
            @Override
            public void onSuccess(Response<VersionNumber> response)
            {
                // Stays empty if the package lookup fails, and that case later sends the flow to
                // enableScreenUsage.
                String versionName = "";
                try
                {
                    PackageInfo pInfo = presenter.getActivity().getPackageManager().getPackageInfo(presenter.getActivity().getPackageName(), 0);
                    versionName = pInfo.versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }

                VersionNumber minimumVersion = response.body();

                // Example: device 1.2.0 against minimum 1.3.0 gives updateApp. Device 1.3.0
                // against minimum 1.3.0 is not lower, so it gives enableScreenUsage.
                if(minimumVersion != null && minimumVersion.getMinimumVersion() != null && !versionName.equals(""))
                {
                    Version deviceVersion = new Version(versionName);
                    if(deviceVersion.isLowerThan(minimumVersion.getMinimumVersion()))
                    {
                        presenter.updateApp();
                    }
                    else
                    {
                        presenter.enableScreenUsage();
                    }
                }
                else
                {
                    presenter.enableScreenUsage();
                }
            }

            // These failure overrides do not call the base handlers. Network and server errors
            // never block the user, and the screen is enabled as if the version were acceptable.
            @Override
            public void onFailure(Call<VersionNumber> call, Throwable t)
            {
                presenter.enableScreenUsage();
            }

            @Override
            public void onFailure(Response<VersionNumber> response)
            {
                presenter.enableScreenUsage();
            }

            @Override
            public void onFailureValidation(Response<VersionNumber> response)
            {
                presenter.enableScreenUsage();
            }
        };
    }
}
