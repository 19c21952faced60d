/*
 * Told when a channel card in a list of favourite or history channels is clicked.
 */
package app.home;

import com.models.live.datas.Chal;

public interface ChalClickListener {
    void openChal(Chal chal);
}
