/*
 * Holds one DAO per entity for a single session, each built on its own copy of the master's
 * configuration. The constructor clones each DaoConfig from the map, sets that copy's identity
 * scope to the requested type, builds the DAO on it and registers it under its entity class.
 * Generic session calls use that registration to find the right DAO. Because the scopes live on
 * the cloned configs, clear empties only this session's entity caches.
 */
package com.ll.melbelix.model.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.BookChapterCacheBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadActivityBean;
import com.ll.melbelix.model.bean.ReadProgressBean;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These cloned configs own this session's identity scopes; clear works on exactly these five.
     */
    private final DaoConfig bookChapterBeanDaoConfig;
    private final DaoConfig bookChapterCacheBeanDaoConfig;
    private final DaoConfig collBookBeanDaoConfig;
    private final DaoConfig readActivityBeanDaoConfig;
    private final DaoConfig readProgressBeanDaoConfig;

    private final BookChapterBeanDao bookChapterBeanDao;
    private final BookChapterCacheBeanDao bookChapterCacheBeanDao;
    private final CollBookBeanDao collBookBeanDao;
    private final ReadActivityBeanDao readActivityBeanDao;
    private final ReadProgressBeanDao readProgressBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's scope private; without it, every session built from the
        // same map would share one config object and its cached entities.
        bookChapterBeanDaoConfig = daoConfigMap.get(BookChapterBeanDao.class).clone();
        // The DAO built below reads the identity scope from its config when constructed, so the
        // scope is set first.
        bookChapterBeanDaoConfig.initIdentityScope(type);

        bookChapterCacheBeanDaoConfig = daoConfigMap.get(BookChapterCacheBeanDao.class).clone();
        bookChapterCacheBeanDaoConfig.initIdentityScope(type);

        collBookBeanDaoConfig = daoConfigMap.get(CollBookBeanDao.class).clone();
        collBookBeanDaoConfig.initIdentityScope(type);

        readActivityBeanDaoConfig = daoConfigMap.get(ReadActivityBeanDao.class).clone();
        readActivityBeanDaoConfig.initIdentityScope(type);

        readProgressBeanDaoConfig = daoConfigMap.get(ReadProgressBeanDao.class).clone();
        readProgressBeanDaoConfig.initIdentityScope(type);

        bookChapterBeanDao = new BookChapterBeanDao(bookChapterBeanDaoConfig, this);
        bookChapterCacheBeanDao = new BookChapterCacheBeanDao(bookChapterCacheBeanDaoConfig, this);
        collBookBeanDao = new CollBookBeanDao(collBookBeanDaoConfig, this);
        readActivityBeanDao = new ReadActivityBeanDao(readActivityBeanDaoConfig, this);
        readProgressBeanDao = new ReadProgressBeanDao(readProgressBeanDaoConfig, this);

        // Maps each entity class to its DAO so inherited calls that take only an entity object,
        // such as insert or delete, reach the matching table.
        registerDao(BookChapterBean.class, bookChapterBeanDao);
        registerDao(BookChapterCacheBean.class, bookChapterCacheBeanDao);
        registerDao(CollBookBean.class, collBookBeanDao);
        registerDao(ReadActivityBean.class, readActivityBeanDao);
        registerDao(ReadProgressBean.class, readProgressBeanDao);
    }
    
    /**
     * Empties the entity caches of all five DAOs; later loads build objects from database rows
     * again instead of returning cached ones.
     */
    public void clear() {
        bookChapterBeanDaoConfig.clearIdentityScope();
        bookChapterCacheBeanDaoConfig.clearIdentityScope();
        collBookBeanDaoConfig.clearIdentityScope();
        readActivityBeanDaoConfig.clearIdentityScope();
        readProgressBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same DAO instance for the whole life of this session.
     */
    public BookChapterBeanDao getBookChapterBeanDao() {
        return bookChapterBeanDao;
    }

    public BookChapterCacheBeanDao getBookChapterCacheBeanDao() {
        return bookChapterCacheBeanDao;
    }

    public CollBookBeanDao getCollBookBeanDao() {
        return collBookBeanDao;
    }

    public ReadActivityBeanDao getReadActivityBeanDao() {
        return readActivityBeanDao;
    }

    public ReadProgressBeanDao getReadProgressBeanDao() {
        return readProgressBeanDao;
    }

}
