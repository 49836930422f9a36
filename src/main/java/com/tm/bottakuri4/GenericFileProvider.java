/*
 * Subclasses FileProvider with no overrides, so all behavior is inherited.
 */
package com.tm.bottakuri4;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
