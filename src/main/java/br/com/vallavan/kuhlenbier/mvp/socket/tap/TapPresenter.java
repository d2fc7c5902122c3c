/*
 * Forwards open and forced-close requests to a TapModel built in the constructor. tapView is
 * stored first so the model can register it as the socket handler.
 */
package br.com.vallavan.kuhlenbier.mvp.socket.tap;

public class TapPresenter implements ITapPresenter {

    private ITapView tapView;
    private ITapModel tapModel;

    public TapPresenter(ITapView tapView) {
        this.tapView = tapView;
        tapModel = new TapModel(this);
    }

    @Override
    public void openTap() {
        tapModel.openTap();
    }

    public void forceCloseTap(String mac) {
        tapModel.forceCloseTap(mac);
    }

    @Override
    public ITapView getTapView() {
        return tapView;
    }

}
