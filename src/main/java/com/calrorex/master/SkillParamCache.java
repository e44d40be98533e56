/*
 * Keeps, per cache id, one Directive plus a first-in-first-out queue of DirectiveResults in a
 * concurrent map. A caller must first register the id with addDirective; results added for an
 * unregistered id are dropped silently, and popDirectiveResult then returns null. Entries stay
 * until removeParamCache takes them out.
 */
package com.calrorex.master;

import android.text.TextUtils;

import com.calrorex.skill.Directive;
import com.calrorex.skill.DirectiveResult;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于缓存技能参数，缓存信息包括了：{@link Directive}、{@link DirectiveResult}
 */
public class SkillParamCache {

    private ConcurrentHashMap<String, SkillParam> mSkillParamCache;

    public SkillParamCache() {
        mSkillParamCache = new ConcurrentHashMap<>(4);
    }

    public SkillParam removeParamCache(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            throw new IllegalArgumentException("Argument cacheId is empty.");
        }
        // Returns the removed entry, or null if the id has no entry.
        return mSkillParamCache.remove(cacheId);
    }

    public void addDirective(String cacheId, Directive directive) {
        if (TextUtils.isEmpty(cacheId) || null == directive) {
            throw new IllegalArgumentException("Argument cacheId or directive is null.");
        }

        // A second addDirective with the same id throws rather than replacing the entry and its
        // queued results.
        if (null != mSkillParamCache.get(cacheId)) {
            // 禁止重复添加
            throw new IllegalArgumentException("Argument cacheId has already added.");
        }
        mSkillParamCache.put(cacheId, new SkillParam(directive));
    }

    public Directive getDirective(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            throw new IllegalArgumentException("Argument cacheId is empty.");
        }
        SkillParam skillParam = mSkillParamCache.get(cacheId);
        return (null == skillParam) ? null : skillParam.directive;
    }

    public DirectiveResult popDirectiveResult(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            throw new IllegalArgumentException("Argument cacheId is null.");
        }

        DirectiveResult result = null;
        SkillParam skillParam = mSkillParamCache.get(cacheId);
        if (null != skillParam) {
            // Takes the oldest result: after adding R1 then R2, the first pop gives R1 and the
            // second gives R2; an empty queue gives null.
            result = skillParam.popDirectiveResult();
        }
        return result;
    }

    public void addDirectiveResult(String cacheId, DirectiveResult directiveResult) {
        if (TextUtils.isEmpty(cacheId) || null == directiveResult) {
            throw new IllegalArgumentException("Argument cacheId or skillIntent is null.");
        }
        SkillParam skillParam = mSkillParamCache.get(cacheId);
        if (null != skillParam) {
            // With no entry for the id, the result is discarded without error.
            skillParam.addDirectiveResult(directiveResult);
        }
    }

    /**
     * Per-id record: directive is set at construction, and results are queued at the tail and
     * taken from the head under the instance lock.
     */
    public static class SkillParam {

        private volatile Directive directive;
        /**
         * Volatile covers only the reference; the LinkedList itself is not thread-safe, so add
         * and poll are synchronized on this.
         */
        private volatile LinkedList<DirectiveResult> directiveResults;

        SkillParam(Directive directive) {
            this.directive = directive;
            directiveResults = new LinkedList<>();
        }

        public synchronized DirectiveResult popDirectiveResult() {
            return directiveResults.pollFirst();
        }

        synchronized void addDirectiveResult(DirectiveResult directiveResult) {
            directiveResults.add(directiveResult);
        }
    }
}
