/*
 * Told when a live channel is chosen to be played.
 */
package app.home;

import com.models.live.datas.Chal;

public interface ChalListener {
    void openChal(Chal chal);
}
