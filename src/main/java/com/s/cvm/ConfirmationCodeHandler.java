/*
 * Pipeline step for confirmation code cardholder verification. When the CvmData shows it
 * supported, performed and not rejected, the step records a CONFIRMATION_CODE_VERIFIED outcome and
 * finishes the session. Otherwise it sets a flag and raises an ENTER_PASSCODE UI event. A static
 * helper forwards eleven mixed arguments to a method that is resolved reflectively and cached
 * under an integer key.
 */
package com.s.cvm;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.s.bits.ByteFlags;
import com.s.cardholder.CvmData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.flow.UiEvent;
import com.s.eb.UiListener;
import com.s.pipeline.Pipeline;
import com.s.reflect.MethodCache;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

public final class ConfirmationCodeHandler implements DataHandler {

	@Override
	public final void handle(@NotNull Session session) {
		CvmData burden = (CvmData) session.getData();

		// All three conditions must hold, so a rejected code goes to the passcode prompt even if
		// one was performed.
		if (burden.cdCvmSupported && burden.cdCvmPerformed && 
				!burden.cdCvmRejected) {
			// Only the verification method is set; the remaining arguments match those the
			// signature and no-CVM handlers pass.
			session.getProcessingData().f = new OutcomeParameters(null, null, CardholderVerificationMethod.CONFIRMATION_CODE_VERIFIED, null, null, null, null,
					null, null, null, 0L, null, 4091, null);
			session.finish();
		} else {
			// The eighth flag bit is set before the UI event, and this branch calls neither
			// proceed nor fallback.
			session.getProcessingData().j().flags.set(ByteFlags.Bit.EIGHTH, true);
			UiListener.INSTANCE
					.onEvent(session, UiEvent.ENTER_PASSCODE, null, false, 6);
		}
	}

	@Override
	public final void dispatch(Pipeline pipeline, Object data) {
		DataHandler.DefaultImpls.dispatch(this, pipeline, (Session) data);
	}

	// Looks up the target method once through the cache and invokes it reflectively.
	public static int invokeReflective(Object obj, Object obj2, int i, int i2, Object obj3, Object obj4, int i3, int i4, Object obj5, int i5, Object obj6) {
		try {
			try {
				// Arguments are packed in parameter order so they line up with the eleven
				// parameterTypes used when the method is resolved.
				Object[] args = new Object[11];
				args[10] = obj6;
				args[9] = i5;
				args[8] = obj5;
				args[7] = i4;
				args[6] = i3;
				args[5] = obj4;
				args[4] = obj3;
				args[3] = i2;
				args[2] = i;
				args[1] = obj2;
				args[0] = obj;
				// The Method is read from MethodCache and resolved only on a cache miss.
				Object method = MethodCache.get(-481416921);
				if (method == null) {
					int keyHigh = 28568 - (ViewConfiguration.getLongPressTimeout() >> 16);
					int keyLow = Color.green(0) + 25;
					char keyChar = (char) (53949 - TextUtils.indexOf("", "", 0));
					Class[] parameterTypes = new Class[11];
					parameterTypes[0] = Object.class;
					parameterTypes[1] = Object.class;
					Class<Integer> intType = int.class;
					parameterTypes[2] = intType;
					parameterTypes[3] = intType;
					parameterTypes[4] = Object.class;
					parameterTypes[5] = Object.class;
					parameterTypes[6] = intType;
					parameterTypes[7] = intType;
					parameterTypes[8] = Object.class;
					parameterTypes[9] = intType;
					parameterTypes[10] = Object.class;
					method = MethodCache.resolve(keyHigh, keyLow, keyChar, 1279717782, false, "u", parameterTypes);
				}
				// invoke is called with a null receiver, so the resolved method must be static;
				// its result is unboxed to int.
				return (Integer) ((Method) method).invoke(null, args);
			} catch (Throwable e) {
				// Reflection wraps the target's exception in InvocationTargetException; rethrowing
				// the cause surfaces the original exception, and a Throwable without a cause is
				// rethrown as is.
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable undeclared) {
			// sneakyThrow lets checked exceptions escape although the method declares no throws
			// clause.
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * The cast to T is erased at runtime, so the original Throwable is thrown unchanged; the
	 * RuntimeException return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
