package com.baidu.netdisk.transfer.probationary.state;

/**
 * Works out the effect of the speed-up trial that IProbationary reports to its listeners
 * (OnProbationaryListener.onUpdate's effect); set with IProbationary.setEffectCalculator.
 */
public interface IEffectCalculator {
}
