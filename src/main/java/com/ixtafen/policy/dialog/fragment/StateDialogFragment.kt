/*
 * Hosts a DialogBuilder inside a DialogFragment so that its dialog can survive recreation. A new
 * fragment registers its spec in the static DIALOGS map under the spec name and is shown with that
 * name as its tag. After recreation, the no-arg constructor runs and onCreate uses the tag to find
 * the spec again. It then builds a fresh builder and asks it to restore state. The lifecycle
 * callbacks forward dialog creation, start, state saving and dismissal to the builder.
 */
package com.ixtafen.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import x4.j
import java.util.HashMap

/**
 * 对话框管理
 */
internal class StateDialogFragment : DialogFragment {

    private var mBuilder: DialogBuilder? = null
    private var mInstance: DialogSpec? = null

    /**
     * True only after system recreation; onStart passes it to the builder.
     */
    private val rebuild: Boolean

    /**
     * 恢复场景
     */
    constructor(): super() {
        rebuild = true
    }

    /**
     * 首次创建
     */
    constructor(builder: DialogBuilder, instance: DialogSpec): super() {
        this.mBuilder = builder
        mInstance = instance
        rebuild = false
        // The first spec registered under a name is kept, and later specs with the same name do
        // not replace it.
        if (!DIALOGS.containsKey(instance.name)) {
            DIALOGS[instance.name] = instance
        }
    }

    /**
     * 直接关闭
     */
    fun dismissOnShowing() {
        if(!isDetached && dialog != null) {
            if(isStateSaved) {
                // After state is saved, a plain dismiss() would commit a transaction and throw, so
                // the state-loss variant is used.
                dismissAllowingStateLoss()
            } else {
                dismiss()
            }
        }
    }

    fun isShowing(): Boolean {
        if(isDetached) return false
        val dialog = dialog ?: return false
        // Once state is saved, this reports showing even if the Dialog is not currently visible.
        return isStateSaved || dialog.isShowing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mBuilder == null) {
            // 从系统中恢复场景
            val instance: DialogSpec? = tag?.let { DIALOGS[it] } // 与新建Fragment中的name一致
            if (instance != null) {
                // The activity is preferred as the builder's context, falling back to the
                // fragment's context.
                val builder = instance.builderFactory(activity ?: requireContext())
                if (!builder.restoreState(savedInstanceState)) {
                    // 恢复失败，不应加载该Fragment
                    showsDialog = false
                    dismissOnShowing()
                } else {
                    // 恢复成功
                    mBuilder = builder
                    mInstance = instance
                }
            } else {
                // 未找到特殊缓存，不应加载该Fragment
                showsDialog = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mBuilder?.let {
            val dialog = it.createDialog()
            // A null from the builder falls back to DialogFragment's default dialog.
            if(dialog != null) return dialog
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        mBuilder?.onDialogDismiss(isStateSaved, dialog)
        // Dismissals after state is saved leave the args untouched, so a restored fragment can
        // still read them through the same spec.
        if(!isStateSaved) {
            // 关闭窗口后，清空参数引用
            val instance: DialogSpec? = mInstance ?: DIALOGS[tag]
            if (instance != null) {
                instance.args.also {
                    if(instance.clearArgsOnDismiss) {
                        j.e(it.values)
                    }
                }
            }
        }
        super.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The builder's bundle is merged in here and comes back as savedInstanceState to
        // restoreState in onCreate.
        val saved = mBuilder?.saveState()
        if(saved != null) {
            outState.putAll(saved)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if(dialog != null) mBuilder?.onDialogStart(rebuild, dialog)
    }

    fun show(manager: FragmentManager) {
        if (manager.isDestroyed) return
        // A normal show would fail after state is saved, so the fragment is added with a
        // state-loss commit. It still uses the spec name as its tag, which onCreate needs for its
        // lookup.
        if(manager.isStateSaved) {
            val transaction = manager.beginTransaction()
            transaction.add(this, mInstance?.name)
            transaction.commitAllowingStateLoss()
        } else {
            show(manager, mInstance?.name)
        }
    }

    class DialogSpec(
        val name: String?,
        // 通过[args] 传递的参数值
        argCount: Int,
        val builderFactory: (Context) -> DialogBuilder
    ) {
        // 通过参数传递
        var args: ArgsHolder = ArgsHolder(argCount)
        var reusable: Boolean = false
        var clearArgsOnDismiss: Boolean = true
    }

    class ArgsHolder(size: Int) {
        /**
         * This is a fixed-size array with argCount slots, all null at first.
         */
        var values: Array<Any?> = arrayOfNulls(size)
    }

    /**
     * createDialog serves onCreateDialog, saveState and restoreState form a pair across
     * recreation, onDialogStart runs on every onStart, and onDialogDismiss runs before any args
     * are cleared.
     */
    interface DialogBuilder {
        fun createDialog(): Dialog?

        /**
         * 保存场景
         */
        fun saveState(): Bundle?

        /**
         * 恢复场景，当且仅当[savedInstanceState]不为空时，即仅当[StateDialogFragment]恢复场景时，才调用
         */
        fun restoreState(savedInstanceState: Bundle?): Boolean

        fun onDialogStart(rebuild: Boolean, dialog: Dialog)

        /**
         * 不区分[dismiss]和>[dismissAllowingStateLoss]
         */
        fun onDialogDismiss(stateSaved: Boolean, dialog: DialogInterface)
    }

    companion object {
        /**
         * The map lives only as long as the process. After process death, restored fragments find
         * no spec and do not show a dialog.
         */
        private val DIALOGS: HashMap<String?, DialogSpec> = HashMap()
    }
}
