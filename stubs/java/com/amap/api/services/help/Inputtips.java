// Stand-in for AMap's input tips search: the real one asks AMap's servers, which can't be reached,
// so this one searches the stand-in's place table (com.amap.api.services.core.Place).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则（调用方总是限定城市并给出参考点）：
 * 关键字（去掉首尾空白）是地点名称或地址的子串即命中，空关键字不给提示；
 * 只留 city 内的地点（见 Place.inCity），按离参考点由近到远排序；
 * 结果为可修改的 ArrayList，结果码 1000，总在主线程回调。
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Matching and sorting run synchronously inside this call and only the callback is deferred,
     * whereas AMap's requestInputtipsAsyn sends the query over the network off the calling thread.
     */
    public void requestInputtipsAsyn() {
        String keyword = query.keyword.trim();
        List<Place> found = new ArrayList<>();
        for (Place p : Place.ALL) {
            if (!keyword.isEmpty() && (p.name.contains(keyword) || p.address.contains(keyword))
                    && p.inCity(query.city)) {
                found.add(p);
            }
        }
        Place.sortByDistance(found, query.location);
        final ArrayList<Tip> tips = new ArrayList<>();
        for (Place p : found) {
            Tip tip = new Tip();
            tip.name = p.name;
            tip.district = p.province + p.city + p.district;
            tip.address = p.address;
            tip.point = p.point;
            tips.add(tip);
        }
        final InputtipsListener l = listener;
        Place.post(new Runnable() {
            @Override
            public void run() {
                l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
