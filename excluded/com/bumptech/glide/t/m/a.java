package com.bumptech.glide.t.m;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pools that create new instances through a factory and reset instances when they are
 * released back to the pool.
 */
public final class a {
	/**
	 * One shared resetter that does nothing, handed out for every element type through c().
	 */
	private static final g_2<Object> a =
			new g_2<Object>() {
				@Override
				public void a(Object object) {
					// Do nothing.
				}
			};

	/**
	 * Pools of f_2 objects need no reset step; release and acquire only flip the state verifier's
	 * recycled flag.
	 */
	private static <T extends f_2> d.h.m.e_2<T> a(d.h.m.e_2<T> pool, d_2<T> factory) {
		return b(pool, factory, c());
	}

	private static <T> d.h.m.e_2<T> b(d.h.m.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
		return new e_2<>(pool, factory, resetter);
	}

	@SuppressWarnings("unchecked")
	private static <T> g_2<T> c() {
		// The unchecked cast cannot fail at a call, because the shared resetter never touches its
		// argument.
		return (g_2<T>) a;
	}

	/**
	 * @param maxPoolSize The maximum pool size to use (hard limit for the number of poolable objects
	 *                    in the pool).
	 * @param factory     The factory to use to construct new instances for the pool if there are
	 *                    no available instances.
	 * @param <T>         The type of object the pool will contain.
	 */
	public static <T extends f_2> d.h.m.e_2<T> d(int maxPoolSize, d_2<T> factory) {
		return a(new d.h.m.g_2<T>(maxPoolSize), factory);
	}

	/**
	 * Get a pool of lists that are cleared when they are released. The size of the pool is 20.
	 *
	 * @param <T> The type of List the pool will contain (ArrayList<T> etc).
	 */
	public static <T> d.h.m.e_2<List<T>> e() {
		// The default capacity is 20 lists.
		return f(20);
	}

	/**
	 * Get a pool of lists that are cleared when they are released.
	 *
	 * @param size the max pool size
	 * @param <T>  The type of List the pool will contain (ArrayList<T> etc).
	 */
	public static <T> d.h.m.e_2<List<T>> f(int size) {
		return b(new d.h.m.g_2<List<T>>(size),
				new d_2<List<T>>() {
					@Override
					public List<T> a() {
						return new ArrayList<>();
					}
				},
				new g_2<List<T>>() {
					@Override
					public void a(List<T> object) {
						// Cleared on release, so a list taken from the pool always starts empty.
						object.clear();
					}
				});
	}

	/**
	 * Creates new instances for the pool when none are available.
	 *
	 * @param <T> The type of object contained in the pool.
	 */
	public interface d_2<T> {
		T a();
	}

	/**
	 * Implement to implement a reset method that will be called on recycled objects when they are
	 * released to the pool.
	 *
	 * @param <T> The type of object contained in the pool.
	 */
	public interface g_2<T> {
		void a(T object);
	}

	/**
	 * Optionally implemented by pooled objects so that their state verifier is told when they are
	 * recycled and acquired.
	 */
	public interface f_2 {
		c_2 f();
	}

	/**
	 * A pool implementation that handles generating new objects and resetting recycled
	 * objects automatically.
	 *
	 * @param <T> The type of data contained in this pool's objects.
	 */
	private static final class e_2<T> implements d.h.m.e_2<T> {
		private final d_2<T> a;
		private final g_2<T> b;
		private final d.h.m.e_2<T> c;

		e_2(d.h.m.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
			this.c = pool;
			this.a = factory;
			this.b = resetter;
		}

		@Override
		public boolean a(T instance) {
			// The instance is marked recycled and reset before it is offered to the wrapped pool.
			// This happens whether or not that pool keeps it.
			if (instance instanceof f_2) {
				((f_2) instance).f().b(true);
			}
			b.a(instance);
			return c.a(instance);
		}

		@Override
		public T b() {
			T result = c.b();
			// An empty wrapped pool falls back to the factory, so b() never waits for a release.
			if (result == null) {
				result = a.a();
				if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
					Log.v("FactoryPools", "Created new " + result.getClass());
				}
			}
			// Both reused and newly built instances are marked as not recycled before they are
			// returned.
			if (result instanceof f_2) {
				((f_2) result).f().b(false);
			}
			return result;
		}
	}
}
