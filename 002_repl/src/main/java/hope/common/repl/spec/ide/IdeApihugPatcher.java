/*
 * Installs a list of skills into each IDE the user selected. It looks up every selected id in the
 * shared installer registry and passes each skill to that installer's build method. Ids are
 * lower-cased before lookup, and unknown ids are logged and skipped. An installer reached through
 * more than one id runs only once.
 */
package hope.common.repl.spec.ide;

import hope.common.repl.spec.ide.installer.Base;
import hope.common.repl.spec.ide.installer.Ides;
import hope.common.repl.spec.vo.InstallConfiguration;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据用户选择的 IDE 生成对应的配置目录和文件
 */
public class IdeApihugPatcher {


    private static final Logger logger = LoggerFactory.getLogger(IdeApihugPatcher.class);

    private final InstallConfiguration configuration;

    private final String bmadFolderName = "_bmad";


    public IdeApihugPatcher(InstallConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * 为每个选中的 IDE 安装 skills，同一个安装器只处理一次
     */
    public void buildSkills(final List<Skill> skills) {

        List<String> ids = this.configuration.getResolvedIdes();
        // A null or empty selection does nothing beyond this log line.
        if (ids == null || ids.isEmpty()) {
            logger.info("No IDEs selected for configuration");
            return;
        }

        Path projectDir = this.configuration.getProjectDir();
        Path bmadDir = projectDir.resolve(this.bmadFolderName);

        logger.info("Building IDE configurations for: {}", ids);
        logger.info("Project directory: {}", projectDir);
        logger.info("BMAD directory: {}", bmadDir);

        // Installers already run. Base and the subclasses shown define no equals, so identity
        // decides, and the one registered instance reached through two ids is skipped the second
        // time.
        Set<Base> processed = new HashSet<>();


        for (String id : ids) {
            // Every registry key is lower case, so an id such as "Cursor" still finds the cursor
            // installer.
            Base installer = Ides.INSTANCE.getIdeInstaller().get(id.toLowerCase());
            if (installer != null) {
                boolean added = processed.add(installer);
                if (!added) {
                    continue;
                }
                for (Skill skill : skills) {
                    installer.build(skill, this.configuration);
                }
            } else {
                logger.warn("IDE {} not match {}", id, Ides.INSTANCE.supportIds());
            }

        }
    }
}
