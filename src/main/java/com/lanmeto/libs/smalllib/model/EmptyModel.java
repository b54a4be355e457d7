/*
 * Declares a class with no fields or methods, only the implicit constructor.
 */
package com.lanmeto.libs.smalllib.model;

public final class EmptyModel {
}
