/* Stand-in for the gif dialog library's button listener (not served). */
package com.shashank.sony.fancygifdialoglib;

public interface FancyGifDialogListener {
    void OnClick();
}
