/* Stand-in of the form platform (kd.bos): a container of controls; it keeps its background image. */
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {
    private String backgroundImg;

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }
}
