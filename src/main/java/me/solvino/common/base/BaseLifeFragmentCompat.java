/*
 * Base fragment that, on each view creation, passes itself to c of the object a_2.b returns for
 * the inflater's context and pushes itself onto that object's a; on view destruction it calls c
 * again.
 */
package me.solvino.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import g8.a_2;

public class BaseLifeFragmentCompat extends Fragment {

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        var life = a_2.b(inflater.getContext());
        life.c(this);
        life.a.push_2(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();
        var context = getContext();
        // getContext returns null once the fragment is detached from its host, so the c call is
        // skipped.
        if (context == null) return;
        a_2.b(context).c(this);
    }
}
