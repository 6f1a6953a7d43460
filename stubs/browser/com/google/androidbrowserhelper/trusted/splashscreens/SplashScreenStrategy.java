// Stand-in for the browser helper library, which no registry here serves: called members only.
package com.google.androidbrowserhelper.trusted.splashscreens;

public interface SplashScreenStrategy {
}
