/*
 * Provides null-tolerant equality, a first-non-null fallback and a builder for text like
 * "Name{a=1, b=x}". ToStringHelper appends one ValueHolder per add or addValue call to a singly
 * linked list. toString walks that list in call order, writing name=value, or only the value for
 * unnamed entries.
 */
package com.google.common.base;

import com.google.android.gms.common.internal.Preconditions;

import javax.annotation.Nullable;

public final class Objects {
	public static boolean equal(@Nullable Object a, @Nullable Object b) {
		// Returns true when both references are the same object or both are null. Otherwise the
		// result is a.equals(b) when a is non-null, and false when a is null.
		return ((a == b) || (a != null && a.equals(b)));
	}

	public static ToStringHelper toStringHelper(Object self) {
		return new ToStringHelper(simpleName(self.getClass()));
	}

	private static String simpleName(Class<?> clazz) {
		// Numeric segments after '$' are removed, then the text after the last '$' is kept, or
		// after the last '.' if there is no '$'. For example, "a.b.Outer$Inner" gives "Inner" and
		// "a.b.Top" gives "Top".
		String name = clazz.getName().replaceAll("\\$[0-9]+", "\\$");
		int start = name.lastIndexOf('$');
		if (start == -1)
			start = name.lastIndexOf('.');
		return name.substring(start + 1);
	}

	public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
		// second is checked for null only when first is null.
		return first != null ? first : Preconditions.checkNotNull(second);
	}

	public static final class ToStringHelper {
		private final String className;
		/**
		 * holderHead is an empty sentinel; toString() starts at holderHead.next and holderTail always
		 * points at the last holder.
		 */
		private ValueHolder holderHead;
		private ValueHolder holderTail;
		/**
		 * When true, toString skips entries whose value is null.
		 */
		private boolean omitNullValues;

		private ToStringHelper(String className) {
			this.holderHead = new ValueHolder();
			this.holderTail = holderHead;
			this.omitNullValues = false;
			this.className = Preconditions.checkNotNull(className);
		}

		public ToStringHelper add(String name, @Nullable Object value) {
			return addHolder(name, value);
		}

		public ToStringHelper add(String name, int value) {
			// The int is stored as its String form.
			return addHolder(name, String.valueOf(value));
		}

		public ToStringHelper addValue(@Nullable Object value) {
			return addHolder(value);
		}

		@Override
		public String toString() {
			// The separator is empty before the first written entry and ", " before each later
			// one. For example, add("a", 1).addValue("x") gives "Name{a=1, x}".
			boolean omitNullValuesSnapshot = omitNullValues;
			String nextSeparator = "";
			StringBuilder builder = new StringBuilder(32).append(className).append('{');
			for (ValueHolder valueHolder = holderHead.next; valueHolder != null; valueHolder = valueHolder.next) {
				if (!omitNullValuesSnapshot || valueHolder.value != null) {
					builder.append(nextSeparator);
					nextSeparator = ", ";

					if (valueHolder.name != null) {
						builder.append(valueHolder.name).append('=');
					}
					builder.append(valueHolder.value);
				}
			}
			return builder.append('}').toString();
		}

		private ValueHolder addHolder() {
			ValueHolder valueHolder = new ValueHolder();
			// The new holder is linked after the current tail, and the tail then moves to it, so
			// entries stay in call order.
			holderTail = holderTail.next = valueHolder;
			return valueHolder;
		}

		private ToStringHelper addHolder(@Nullable Object value) {
			addHolder().value = value;
			return this;
		}

		private ToStringHelper addHolder(String name, @Nullable Object value) {
			ValueHolder valueHolder = addHolder();
			valueHolder.value = value;
			// An entry added by name must have a non-null name.
			valueHolder.name = Preconditions.checkNotNull(name);
			return this;
		}

		static final class ValueHolder {
			String name;
			Object value;
			ValueHolder next;

			private ValueHolder() {
			}
		}
	}
}
