/*
 * Runnable that acts on a SimpleHomeFragment by kind: kind 0 passes the icon resource and twice
 * logoView's width, read when the task runs, through a Glide request chain ending at logoView; any
 * other kind requests focus on focusView.
 */
package app.home;

import com.bumptech.glide.Glide;

import peep.tv.cr.R;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final SimpleHomeFragment owner;
    public DelayedTask(SimpleHomeFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public void run() {
        switch (kind) {
            case 0:
                SimpleHomeFragment fragment = owner;
                int width = fragment.logoView.getWidth();
                Glide.with(fragment.getContext()).load(R.mipmap.icon).override(width * 2).into(fragment.logoView);
                return;
            default:
                owner.focusView.requestFocus();
                return;
        }
    }
}
