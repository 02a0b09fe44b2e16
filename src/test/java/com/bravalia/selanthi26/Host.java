/*
 * Drives the app under Robolectric the way the Android system would, so that tests can exercise
 * whole user flows. Tests call launch, then await or settle; both repeatedly call step. Each step
 * idles the main looper, then drains the shadow application's queues of started activities and
 * services, destroys services that stopped themselves, and pops finishing screens, handing their
 * results to the screen beneath. The back stack, the service list and the external intents are
 * shared by all of these methods. shutdown must end every test so that no screen, service or
 * background task outlives it.
 */
package com.bravalia.selanthi26;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays Android's part for the app under Robolectric, as a phone's system would: it starts the
 * activities and services that the app asks for, keeps the back stack and hands results back.
 * Everything else is the app's own code.
 */
public final class Host {
	/**
	 * All of these are granted at once by grantPermissions.
	 */
	public static final String[] PERMISSIONS = {
			"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WAKE_LOCK",
			"android.permission.CALL_PHONE", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION" };

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * ArrayDeque with the top screen at its head: push, peek and pop all work at the front, so
	 * peek is the visible screen.
	 */
	final Deque<Entry> stack = new ArrayDeque<>();
	/**
	 * Services created by startService; each stays here until it stops itself (see step) or
	 * shutdown destroys it.
	 */
	final List<ServiceController<?>> services = new ArrayList<>();
	/** Intents for other apps (browser, dialler, share): what the phone would hand on. */
	public final List<Intent> external = new ArrayList<>();

	/**
	 * One back-stack screen: its controller, the intent that started it and its request code,
	 * which is -1 when no result is wanted.
	 */
	static final class Entry {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;
		/**
		 * Set once another screen has gone above and this one was paused and stopped; destroy and
		 * step read it to skip a second stop or to restart.
		 */
		boolean stopped;
		Entry(ActivityController<? extends Activity> c, Intent i, int r) { controller = c; intent = i; requestCode = r; }

		void destroy() {
			// The lifecycle must run pause and stop before destroy; a screen that is already
			// stopped goes straight to destroy.
			if (!stopped) controller.pause().stop();
			controller.destroy();
		}
	}

	/** The user grants what the app asks for at its first start. */
	public Host grantPermissions() {
		shadowOf(app).grantPermissions(PERMISSIONS);
		return this;
	}

	/** Taps the launcher icon. */
	public Downloadversion launch() {
		return launch(Downloadversion.class, new Intent(Intent.ACTION_MAIN));
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// Pointing the intent at a class of this app makes start treat it as internal; -1 asks for
		// no result.
		intent.setClass(app, cls);
		start(intent, -1);
		return cls.cast(top());
	}

	public Activity top() {
		// Null on an empty stack, so a predicate such as cls.isInstance(top()) simply stays false.
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	/** Runs the app until the top screen is a {@code cls}. */
	public <T extends Activity> T await(Class<T> cls) {
		await(() -> cls.isInstance(top()), "top screen " + cls.getSimpleName());
		return cls.cast(top());
	}

	public void await(BooleanSupplier done, String what) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// One round runs before the check, so even a condition that is already true gets one
			// step; a sleep follows only when the round did nothing, so busy rounds repeat at
			// once.
			boolean acted = step();
			if (done.getAsBoolean()) return;
			// After 20 seconds the test fails, naming the top screen and the latest dialog's
			// message to show where the app stopped.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("waited in vain for " + what + "; top screen " + top() + ", last dialog "
						+ (ShadowAlertDialog.getLatestAlertDialog() == null ? null
								: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			if (!acted) sleep();
		}
	}

	/** Runs the app until nothing is left to do for a moment. */
	public void settle() {
		// Counts rounds in a row with no work: 15 idle rounds of 20 ms each, about 300 ms of
		// quiet, end the loop, as does the 20-second cap, which raises no error.
		int quiet = 0;
		long end = System.currentTimeMillis() + 20000;
		while (quiet < 15 && System.currentTimeMillis() < end) {
			if (step()) quiet = 0; else { quiet++; sleep(); }
		}
	}

	/**
	 * The phone closes the app: its screens and services end, and the work that they started in the
	 * background runs out, so that none of it reaches into the next test.
	 */
	public void shutdown() {
		while (!stack.isEmpty()) stack.pop().destroy();
		for (ServiceController<?> s : services) s.destroy();
		services.clear();
		// The cast gives access to the active count and the queue, which are read below.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		// Waits while the pool has running or queued tasks or any IntentService worker thread is
		// alive, idling the main looper each round so that callbacks posted by that work can run;
		// after 20 seconds it gives up without an error.
		while (System.currentTimeMillis() < end && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
				|| Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("IntentService[")))) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	private static void sleep() {
		try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
	}

	/** One round of the system's work; true if anything was done. */
	boolean step() {
		// The main looper runs first, so activities and services that the app starts from posted
		// callbacks show up in the queues drained below.
		shadowOf(Looper.getMainLooper()).idle();
		boolean acted = false;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			int request = -1;
			if (top() != null) {
				ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
				// A start counts as for-result only when the top screen's pending for-result entry
				// holds this very Intent object (identity, not equals); the entry is then consumed
				// and its request code kept.
				if (forResult != null && forResult.intent == next) {
					shadowOf(top()).getNextStartedActivityForResult();
					request = forResult.requestCode;
				}
			}
			start(next, request);
			acted = true;
		}
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
			acted = true;
		}
		// A copy is iterated because finished services are removed from the list inside the loop.
		for (ServiceController<?> s : new ArrayList<>(services)) {
			if (shadowOf(s.get()).isStoppedBySelf()) {
				services.remove(s);
				s.destroy();
				acted = true;
			}
		}
		// A copy is iterated, top to bottom; any finishing screen is removed, but only the top one
		// hands a result down and exposes the screen beneath.
		for (Entry done : new ArrayList<>(stack)) {
			if (!done.controller.get().isFinishing()) continue;
			boolean wasTop = done == stack.peek();
			stack.remove(done);
			done.destroy();
			Entry under = stack.peek();
			if (wasTop && under != null) {
				// Only a screen started for a result passes its result code and data to the one
				// beneath, together with the intent that started it.
				if (done.requestCode >= 0)
					shadowOf(under.controller.get()).receiveResult(done.intent,
							shadowOf(done.controller.get()).getResultCode(),
							shadowOf(done.controller.get()).getResultIntent());
				// The exposed screen is restarted and resumed only if it had been stopped.
				if (under.stopped) under.controller.restart().resume();
				under.stopped = false;
			}
			acted = true;
		}
		return acted;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		// An intent with no component, or a component in another package, is only recorded in
		// external; for example, a tel: ACTION_CALL has no component.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			external.add(intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A component class that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
		// CLEAR_TASK destroys the whole stack before the new screen is pushed; otherwise the
		// current top is paused and stopped once, and the stopped flag keeps it from being stopped
		// again.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) stack.pop().destroy();
		} else if (!stack.isEmpty() && !stack.peek().stopped) {
			stack.peek().controller.pause().stop();
			stack.peek().stopped = true;
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		// Pushing before setup lets top() return the new screen as soon as its lifecycle has run.
		stack.push(new Entry(c, intent, requestCode));
		c.setup();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> s = Robolectric.buildService(cls, intent).create();
			services.add(s);
			// startCommand gets flags 0 and the current size of the list as the start id, so the
			// first running service gets start id 1.
			s.startCommand(0, services.size());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
