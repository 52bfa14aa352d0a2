/*
 * Narrows the wrapped delegate to non-null; instance() throws when it is null.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

internal abstract class AbstractDecorator<T : Any>(first: T) : NullableAbstractDecorator<T>(first) {

    override fun instance(): T = super.instance()!!
}
