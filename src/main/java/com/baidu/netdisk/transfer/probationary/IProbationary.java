/*
 * Declares the contract for a controllable task: argument-free lifecycle calls, a boolean query,
 * and setters that attach listeners, an IEffectCalculator and two Android ResultReceiver
 * instances. The shown interface does not define call order or threading.
 */
package com.baidu.netdisk.transfer.probationary;

import android.os.ResultReceiver;

import com.baidu.netdisk.transfer.probationary.state.IEffectCalculator;

public interface IProbationary {

    void prepare();

    boolean isProbationary();

    void finish();

    void pause();

    void setIgnoreConditionListener(OnIgnoreConditionListener listener);

    void setConditionListener(OnProbationaryConditionListener listener);

    void setListener(OnProbationaryListener listener);

    /**
     * This overload adds a boolean flag. The one-argument form above carries no flag, so each
     * implementation picks that form's default.
     */
    void setListener(OnProbationaryListener listener, boolean isOffspring);

    void setEffectCalculator(IEffectCalculator calculator);

    void removeConditionListener(OnProbationaryConditionListener listener);

    void removeListener(OnProbationaryListener listener);

    void setResultReceiver(ResultReceiver receiver);

    void setErrorReceiver(ResultReceiver receiver);

    void setPaused(boolean isPaused);

    void setForced(boolean isForced);

    void begin();

    void cancel();

    void error();
}
