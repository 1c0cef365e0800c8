/*
 * Builds one DAO per table over the master's database for a single session. Each DAO gets its own
 * copy of the master's config, carrying the identity scope chosen for this session. Each DAO is
 * then registered under its entity class, so the inherited generic calls reach the matching DAO.
 * The getters hand out these same instances for the session's whole life.
 */
package com.meizu.customizecenter.common.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Session of the "customize" database: holds one DAO per table.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned clones of the master's configs; the identity scope set on them belongs to this
     * session only.
     */
    private final DaoConfig themeDaoConfig;
    private final DaoConfig fontDaoConfig;
    private final DaoConfig papDaoConfig;
    private final DaoConfig patchDaoConfig;
    private final DaoConfig ringtoneDaoConfig;
    private final DaoConfig applyThemeDaoConfig;
    private final DaoConfig downloadTaskDaoConfig;
    private final DaoConfig pathRecordDaoConfig;

    private final ThemeDao themeDao;
    private final FontDao fontDao;
    private final PapDao papDao;
    private final PatchDao patchDao;
    private final RingtoneDao ringtoneDao;
    private final ApplyThemeDao applyThemeDao;
    private final DownloadTaskDao downloadTaskDao;
    private final PathRecordDao pathRecordDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from the master and from other
        // sessions. A DAO class not registered in DaoMaster makes get return null, and the clone
        // call then throws.
        themeDaoConfig = daoConfigMap.get(ThemeDao.class).clone();
        themeDaoConfig.initIdentityScope(type);

        fontDaoConfig = daoConfigMap.get(FontDao.class).clone();
        fontDaoConfig.initIdentityScope(type);

        papDaoConfig = daoConfigMap.get(PapDao.class).clone();
        papDaoConfig.initIdentityScope(type);

        patchDaoConfig = daoConfigMap.get(PatchDao.class).clone();
        patchDaoConfig.initIdentityScope(type);

        ringtoneDaoConfig = daoConfigMap.get(RingtoneDao.class).clone();
        ringtoneDaoConfig.initIdentityScope(type);

        applyThemeDaoConfig = daoConfigMap.get(ApplyThemeDao.class).clone();
        applyThemeDaoConfig.initIdentityScope(type);

        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);

        pathRecordDaoConfig = daoConfigMap.get(PathRecordDao.class).clone();
        pathRecordDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because each DAO takes its
        // identity scope from the config when it is constructed.
        themeDao = new ThemeDao(themeDaoConfig, this);
        fontDao = new FontDao(fontDaoConfig, this);
        papDao = new PapDao(papDaoConfig, this);
        patchDao = new PatchDao(patchDaoConfig, this);
        ringtoneDao = new RingtoneDao(ringtoneDaoConfig, this);
        applyThemeDao = new ApplyThemeDao(applyThemeDaoConfig, this);
        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);
        pathRecordDao = new PathRecordDao(pathRecordDaoConfig, this);

        // Maps each entity class to its DAO, so session-level calls such as insert or load on an
        // entity object find the right table.
        registerDao(ThemeRecord.class, themeDao);
        registerDao(FontEntity.class, fontDao);
        registerDao(PapEntity.class, papDao);
        // The entity class need not match the DAO's name: AutoUpdateRecord objects go to PatchDao
        // and DownloadEntity objects to DownloadTaskDao.
        registerDao(AutoUpdateRecord.class, patchDao);
        registerDao(Ringtone.class, ringtoneDao);
        registerDao(ApplyTheme.class, applyThemeDao);
        registerDao(DownloadEntity.class, downloadTaskDao);
        registerDao(PathRecord.class, pathRecordDao);
    }


    /**
     * Returns the one instance created in the constructor, never a new DAO.
     */
    public ThemeDao getThemeDao() {
        return themeDao;
    }

    public FontDao getFontDao() {
        return fontDao;
    }

    public PapDao getPapDao() {
        return papDao;
    }

    public PatchDao getPatchDao() {
        return patchDao;
    }

    public RingtoneDao getRingtoneDao() {
        return ringtoneDao;
    }

    public ApplyThemeDao getApplyThemeDao() {
        return applyThemeDao;
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return downloadTaskDao;
    }

    public PathRecordDao getPathRecordDao() {
        return pathRecordDao;
    }

}
