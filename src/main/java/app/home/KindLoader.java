/*
 * Builds the home page's kind entries inside a Task subscription and emits them as one adapter,
 * once per successful build. subscribe returns at once if kindsLoaded is set; otherwise it
 * assembles a top row of a live entry, up to two provider kinds and a playback entry, puts the
 * remaining kinds in a second row, lets SimpleHomeFragment.addKindRow fill vodKinds, and adds
 * those to the adapter. accept separately writes a String into owner.macText.
 */
package app.home;

import android.widget.TextView;

import functions.Consumer;
import tasks.Task;
import app.presenters.KindPresenter;
import streams.Emitter;
import streams.Source;

import com.vod.db.datas.VodKind;
import com.vod.helpers.KindHelper;

import java.util.ArrayList;
import java.util.List;

import live.ChannelCache;
import peep.tv.cr.R;

public final class KindLoader implements Source, Consumer {
    
    public final SimpleHomeFragment owner;
    public KindLoader(SimpleHomeFragment owner) {
        this.owner = owner;
    }
    @Override
    public void accept(Object arg) {
        TextView textView = owner.macText;
        textView.setText((String) arg);
    }
    @Override
    public void subscribe(Emitter emitter) {
        // Already loaded: complete without emitting, so subscribers get no new adapter.
        if (owner.kindsLoaded) {
            emitter.onComplete();
            return;
        }

        androidx.leanback.widget.ArrayObjectAdapter rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new KindPresenter(0));
        ArrayList vodKinds = new ArrayList();
        // Backgrounds and icons are paired by position; both arrays hold 12 entries, the bound at
        // which backgroundIndex wraps.
        int[] backgrounds = new int[]{
                 R.drawable.concise_4_background,
                 R.drawable.concise_2_background, 
                 R.drawable.concise_3_background, 
                 R.drawable.concise_12_background,  
                 R.drawable.concise_5_background, 
                 R.drawable.concise_4_background, 
                 R.drawable.concise_12_background,  
                 R.drawable.concise_6_background, 
                 R.drawable.concise_8_background, 
                 R.drawable.concise_2_background, 
                 R.drawable.concise_9_background, 
                 R.drawable.concise_10_background
        };
        int[] iconResources = new int[]{
                 R.drawable.kind_icon_1, 
                 R.drawable.kind_icon_2, 
                 R.drawable.kind_icon_1, 
                 R.drawable.kind_icon_13,
                 R.drawable.kind_icon_3, 
                 R.drawable.kind_icon_2, 
                 R.drawable.kind_icon_5, 
                 R.drawable.kind_icon_4,
                 R.drawable.kind_icon_6, 
                 R.drawable.kind_icon_8, 
                 R.drawable.kind_icon_9, 
                 R.drawable.kind_icon_10
        };

        ChannelCache.load();
        List<VodKind> kinds = KindHelper.Ins().getPKinds();
        int kindsSize = kinds.size();

        // First row: live, up to two kinds and playback; the remaining kinds go to the second row.
        List row1 = new ArrayList(2);
       
        List row2 = new ArrayList(2);
       
        // The live entry always takes slot 0 of both arrays.
        VodKind vodKind = new VodKind();
        vodKind.setName(owner.getString(R.string.home_class_ser_live));
        vodKind.setUiName(owner.getString(R.string.home_class_ui_live));
        vodKind.setTypeId(owner.getString(R.string.home_kind_tag_live));
        vodKind.setStatus(2);
        vodKind.setBgResId(backgrounds[0]);
        vodKind.setIconResId(iconResources[0]);
        vodKind.setPresenter(owner.topKindPresenter);
        row1.add(vodKind);
        // Slot counter shared by both loops and the playback entry: live uses 0, kinds 0 and 1 use
        // 1 and 2, playback 3, kind 2 onwards 4, 5 and so on, wrapping from 11 to 0; with no kinds
        // playback takes 1.
        int backgroundIndex = 1;
        for (int i = 0; i < kindsSize && i < 2; ++i) {
            // Setters are called on the VodKind objects the list returned.
            vodKind = kinds.get(i);
            if (backgroundIndex >= 12) {
                backgroundIndex = 0;
            }
            vodKind.setBgResId(backgrounds[backgroundIndex]);
            vodKind.setIconResId(iconResources[backgroundIndex]);
            vodKind.setPresenter(owner.topKindPresenter);
            row1.add(vodKind);
            ++backgroundIndex;
        }
        VodKind playbackKind = new VodKind();
        playbackKind.setName(owner.getString(R.string.home_class_ser_playback));
        playbackKind.setUiName(owner.getString(R.string.home_class_ui_playback));
        playbackKind.setTypeId(owner.getString(R.string.home_kind_tag_playback));
        playbackKind.setStatus(2);
        playbackKind.setBgResId(backgrounds[backgroundIndex]);
        playbackKind.setIconResId(iconResources[backgroundIndex]);
        playbackKind.setPresenter(owner.topKindPresenter);
        row1.add(playbackKind);
        ++backgroundIndex;
        // Kinds from index 2 on go to row2 with moreKindPresenter; with two or fewer kinds row2
        // stays empty and is not added.
        for (int i = 2; i < kindsSize; ++i) {
            vodKind = kinds.get(i);
            if (backgroundIndex >= 12) {
                backgroundIndex = 0;
            }
            vodKind.setBgResId(backgrounds[backgroundIndex]);
            vodKind.setIconResId(iconResources[backgroundIndex]);
            vodKind.setPresenter(owner.moreKindPresenter);
            row2.add(vodKind);
            ++backgroundIndex;
        }
        if (!row1.isEmpty()) {
            // vodKinds is passed to addKindRow and read afterwards to fill rowsAdapter.
            SimpleHomeFragment.addKindRow(owner, row1, owner.topRow, owner.topKindPresenter, vodKinds);
        }
        if (!row2.isEmpty()) {
            SimpleHomeFragment.addKindRow(owner, row2, owner.moreRow, owner.moreKindPresenter, vodKinds);
        }
        int loopSize = vodKinds.size();
        // The fill loop stops early once the emitter is disposed.
        for (int i = 0; !emitter.isDisposed() && i < loopSize; ++i) {
            rowsAdapter.add(vodKinds.get(i));
        }
        // kindsLoaded is set only when the adapter is actually emitted, so a disposed build leaves
        // it false and the next subscribe starts over.
        if (!emitter.isDisposed()) {
            owner.kindsLoaded = true;
            Object result = rowsAdapter;
            emitter.onNext(result);
            emitter.onComplete();
        }
    }
   
}
