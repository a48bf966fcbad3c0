/*
 * Subclass of BaseApplication that adds no members and inherits all its behavior.
 */
package com.torvenix.hardestgame3;

import com.torvenix.BaseApplication;

public class TApplication extends BaseApplication {
}
