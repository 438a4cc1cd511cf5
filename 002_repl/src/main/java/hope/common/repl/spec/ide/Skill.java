package hope.common.repl.spec.ide;

/**
 * One skill from a manifest row: its name, description and the project-relative path of its
 * SKILL.md (or agent file). Setters return this so calls can be chained.
 */
public class Skill {

    protected String name;
    protected String description;
    protected String skillMD;
    /**
     * Agents get a pointer SKILL.md instead of a copy of their folder.
     */
    protected boolean agent;

    public String getName() {
        return name;
    }

    public Skill setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Skill setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getSkillMD() {
        return skillMD;
    }

    public Skill setSkillMD(String skillMD) {
        this.skillMD = skillMD;
        return this;
    }

    public boolean isAgent() {
        return agent;
    }

    public Skill setAgent(boolean agent) {
        this.agent = agent;
        return this;
    }
}
