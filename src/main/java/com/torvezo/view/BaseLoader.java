/*
 * Empty abstract base type that RequestLoadingView extends; it declares no members.
 */
package com.torvezo.view;

public abstract class BaseLoader {
}
