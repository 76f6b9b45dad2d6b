/*
 * An empty abstract base type: it declares no members, so subclasses inherit nothing beyond
 * Object.
 */
package com.renvozo.library.mtajx.runtime;

public abstract class RuntimeBase {}
