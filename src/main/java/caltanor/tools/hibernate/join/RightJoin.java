/*
 * Reuses LeftJoin's rendered expression and swaps only its leading keyword. A right join therefore
 * shares all join resolution with the left join.
 */
package caltanor.tools.hibernate.join;

/**
 * 右联合查询，同 LeftJoin 但为 RIGHT JOIN
 */
public class RightJoin extends LeftJoin {

    public RightJoin(Class c, Class joinClass, Object... properties) {
        super(c, joinClass, properties);
    }

    @Override
    public String getExp(String otherName, boolean isSql, boolean print, int printLevel)
            throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
        // The prefix is cut by LEFT_JOIN's length rather than searched for.
        return RIGHT_JOIN + super.getExp(otherName, isSql, print, printLevel).substring(LEFT_JOIN.length());
    }
}
