package com.samsung.android.voc.beta;

import android.content.Context;
import android.view.OrientationEventListener;

class ScreenGatheringOrientationListener extends OrientationEventListener {
    final ScreenGathering _screenGathering;
    int preRotation = 0;

    ScreenGatheringOrientationListener(ScreenGathering screenGathering, final Context context, int rate) {
        super(context, rate);
        _screenGathering = screenGathering;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int rotation = _screenGathering._windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (preRotation != rotation) {
                    _screenGathering.getScreenWidthHeight();

                    _screenGathering._controlerParams.x = _screenGathering._screenWidth / 2 - _screenGathering._mainView.getMeasuredWidth() / 2;
                    _screenGathering._controlerParams.y = _screenGathering._screenHeight / 2 - _screenGathering._mainView.getMeasuredHeight() / 2;

                    _screenGathering.updateViewLayout(_screenGathering._mainView, _screenGathering._controlerParams);
                }
                preRotation = rotation;
        }
    }
}
