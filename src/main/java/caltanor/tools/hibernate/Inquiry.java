/*
 * Builds a query from parts (projection, table with alias, joins, WHERE constraints, update
 * assignments, group-by and order) and renders them as HQL or SQL text, optionally indented for
 * printing. Callers chain add* methods, which route each constraint into whichever bracket is open
 * (case-when, or, and, left join) or else into the main AND-joined list. Each begin/end pair must
 * be closed before text is generated. getStr is the main renderer; it collects placeholder values
 * into a per-statement list that nested subqueries share. The same constraints can also test a
 * map, or an object's flattened private fields, in memory, and result rows can be turned into
 * entities or maps.
 */
package caltanor.tools.hibernate;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import caltanor.tools.hibernate.constraint.AndConstraint;
import caltanor.tools.hibernate.constraint.ExistsConstraint;
import caltanor.tools.hibernate.constraint.InquiryElement;
import caltanor.tools.hibernate.constraint.NotExistsConstraint;
import caltanor.tools.hibernate.constraint.NotInConstraint;
import caltanor.tools.hibernate.constraint.OrConstraint;
import caltanor.tools.hibernate.constraint.abs.Constraint;
import caltanor.tools.hibernate.function.Count;
import caltanor.tools.hibernate.function.DateFormat;
import caltanor.tools.hibernate.function.Function;
import caltanor.tools.hibernate.join.JoinElement;
import caltanor.tools.hibernate.join.LeftJoin;
import caltanor.tools.hibernate.join.NoIdFieldFoundException;
import caltanor.tools.hibernate.join.NoJoinFieldFoundException;
import caltanor.tools.hibernate.join.RightJoin;
import caltanor.tools.hibernate.others.TableName;
import caltanor.tools.hibernate.others.Where;
import caltanor.tools.hibernate.projection.CaseWhenProjection;
import caltanor.tools.hibernate.projection.CountProjection;
import caltanor.tools.hibernate.projection.FullFieldProjection;
import caltanor.tools.hibernate.projection.Projection;
import caltanor.tools.hibernate.projection.PropertySelectProjection;
import caltanor.tools.hibernate.projection.UpdateProjection;

/**
 * 作用于hibernate的自定义查询方法 其只是拼了一个条件字符串，可以生成hql或sql
 */
public class Inquiry extends InquiryElement implements Cloneable,AddConstraintInter {

	
	/**
	 * Top-level WHERE constraints; they are rendered joined by AND and are also what isMatch
	 * checks.
	 */
	protected List<Constraint> list;
	protected Order order;
	protected Projection projection;
	protected String customerClassName;// 自定义class名字

    /**
     * SET assignments. They are rendered only when the projection is an UpdateProjection, and
     * createElements throws if the list is empty in that case.
     */
    protected List<Constraint> updates;// 更新设定

    /**
     * Rebuilt from scratch on every createElements call, holding the parts in rendering order.
     */
    private List<InquiryElement> elements;
    /**
     * Shared by every Inquiry; the constructor installs a DefaultPropertyNameMapping only while it
     * is still null, so a mapping assigned beforehand is kept.
     */
    public static IPropertyNameMapping nameMapping;
	private GroupBy groupby;
    /**
     * Joins in the order they were added; on() and endLeftJoin always act on the last one.
     */
    List<JoinElement> joins;
    
	/**
	 * page and limit are only stored and returned here; none of the text generated by this class
	 * reads them.
	 */
	private Integer page;
	private Integer limit;
	/**
	 * Set to 1 between beginLeftJoin and endLeftJoin; while it is set, add() buffers constraints
	 * in joinConstraints.
	 */
	private int joinState = 0;// 是否begin_join状态
	private List<Constraint> joinConstraints;
	/**
	 * Replaced by a fresh list at the start of each outermost getStr call, so it holds only the
	 * values of the latest generated statement.
	 */
	private List<Object> parameters = new ArrayList<Object>();// 最近生成的语句的参数值
    
	protected Inquiry() {
		list = new ArrayList<Constraint>();
        updates = new ArrayList<Constraint>();
        joins = new ArrayList<JoinElement>();
        groupby = new GroupBy();
        if (nameMapping == null)
            nameMapping = new DefaultPropertyNameMapping();
	}

	protected Inquiry(Class c) {
		this();
		this.c = c;
		// The alias is the lower-cased simple class name plus the counter; for example, class
		// UserInfo with otherNameCount 0 gives "userinfo_0".
		this.otherName = c.getSimpleName().toLowerCase() + "_"
				+ otherNameCount;
	}
	
	@Override
	public Inquiry add(Constraint constraint){
		// A constraint built without a class inherits this inquiry's entity class; one already
		// bound, for example to a joined class, is left alone.
		if (constraint.getC() == null) {
			constraint.setC(c);
		}
		// Routing priority: an unfinished case-when takes the constraint first, then an open or
		// bracket, then an open and bracket, then an open left join, else the main list. beginOr
		// and beginAnd refuse each other, so at most one of those two brackets is open at a time.
		if (caseWhenProjection != null && !caseWhenProjection.isEnded()) {// case
																			// when
																			// state
																			// now
			caseWhenProjection.add(constraint);
		} else if (orState == 1) {// or state now
			orList.add(constraint);
		} else if (andState == 1) {// and state now
			andList.add(constraint);
		}else if (joinState == 1) {// left join on state now
			joinConstraints.add(constraint);
		} else {
			list.add(constraint);
		}
		return this;
	}
	
	@Override
	public Inquiry addEq(String property, Object value){
		return add(Constraints.eq(property, value));
	}
	
	/** select a from A a where exists (select b from B b where b.id = a.bId)**/
	private Inquiry addExists(Inquiry inquiry){
		add(new ExistsConstraint(inquiry));
		return this;
	}
	/** select a from A a where not exists (select b from B b where b.id = a.bId)**/
	private Inquiry addNotExists(Inquiry inquiry){
		add(new NotExistsConstraint(inquiry));
		return this;
	}
	@Override
	public Inquiry addGe(String property, Object value){
		return add(Constraints.ge(property, value));
	}
	
	@Override
	public Inquiry addGt(String property, Object value){
		return add(Constraints.gt(property, value));
	}
	@Override
	public Inquiry addIn(String property, Collection collection){
		return add(Constraints.in(property, collection));
	}
	@Override
	public Inquiry addNotIn(String property, Collection collection){
		return add(Constraints.notIn(property, collection));
	}
	
	@Override
	public Inquiry addNotIn(String property, Object... array){
		return add(Constraints.notIn(property, array));
	}
	@Override
	public <T> Inquiry addIn(String property, Collection<T> collection,
			PropertyFilter<T> filter){
		return add(Constraints.in(property, collection, filter));
	}
	@Override
	public Inquiry addIn(String property, Inquiry inquiry){
		// Gives the subquery an alias counter one above this inquiry's, so its alias can differ
		// from the outer one.
		inquiry.setOtherNameCount(getOtherNameCount() + 1);
		return add(Constraints.in(property, inquiry));
	}
	@Override
	public Inquiry addIn(String property, Object... objects){
		return add(Constraints.in(property, objects));
	}
	@Override
	public Inquiry addIn(String property, Object[] value,
			PropertyFilter filter){
		return add(Constraints.in(property, value, filter));
	}
	@Override
	public Inquiry addIsNull(String property){
		return add(Constraints.isNull(property));
	}
	@Override
	public Inquiry addLe(String property, Object value){
		return add(Constraints.le(property, value));
	}
	@Override
	public Inquiry addLike(String property, String value){
		return add(Constraints.like(property, value));
	}
	@Override
	public Inquiry addLt(Object property, Object value){
		return add(Constraints.lt(property, value));
	}
	@Override
	public Inquiry addNe(String property, Object value){
		return add(Constraints.ne(property, value));
	}
	@Override
	public Inquiry addNotNull(String property){
		return add(Constraints.notNull(property));
	}
	@Override
	public Inquiry addOr(InquiryElement... elements){
		// Inside an open or bracket, the elements join that bracket's list directly instead of
		// forming a nested OR group.
		if (orState == 1) {// or state now
			for (InquiryElement element : elements) {
				orList.add(element);
			}
			return this;
		}
		return add(Constraints.or(elements));
	}
	
	@Override
	public Inquiry addNotIn(String property, Inquiry inquiry){
		inquiry.setOtherNameCount(getOtherNameCount() + 1);
		return add(new NotInConstraint(property,inquiry));
	}
	@Override
	public Inquiry addNotIn(String property, int[] ints){
		// Boxes the primitives so the Collection overload can build the constraint.
		List<Integer> values = new ArrayList();
		for(int i :ints ){
			values.add(i);
		}
		return addNotIn(property,values);
	}
	
	@Override
	public Inquiry addBetween(String property, Object from, Object to){
		return add(Constraints.between(property,from,to));
	}
	
	/**
	 * Set to 1 between beginOr and endOr; orList collects the alternatives in the meantime.
	 */
	private int orState = 0;
	private List<InquiryElement> orList;

	/*or state begin*/
	public Inquiry beginOr() {
		if (orState == 1) {
			throw new IllegalStateException(
					"please call endOr before begin another");
		}
		if(andState == 1){
			throw new IllegalStateException(
					"cannot begin 'or' during 'and' started");
		}
		orState = 1;
		orList = new ArrayList<InquiryElement>();
		return this;
	}
	/*or state end*/
	public Inquiry endOr() {
		// The state is reset before add(), so the finished OrConstraint goes to the next target
		// down the routing order rather than back into orList.
		orState = 0;
		return add(new OrConstraint(orList));
	}
	/*and state begin*/
	private int andState = 0;
	private List<InquiryElement> andList;
	private CaseWhenProjection caseWhenProjection;
	
	public Inquiry beginAnd() {
		if (andState == 1) {
			throw new IllegalStateException(
					"please call endAnd before begin another");
		}
		if(orState == 1){
			throw new IllegalStateException(
					"cannot begin 'and' during 'or' started");
		}
		andState = 1;
		andList = new ArrayList<InquiryElement>();
		return this;
	}
	/*and state end*/
	public Inquiry endAnd() {
		// The state is reset before add(), so the finished AndConstraint is not routed back into
		// andList.
		andState = 0;
		return add(new AndConstraint(andList));
	}
	
	public Inquiry addUpdate(String property, Object value) {
		// Each call replaces whatever projection was set, so the inquiry becomes an update as soon
		// as one assignment is added.
		setProjection(Projections.update());
		Constraint constraint = Constraints.update(property, value);
		constraint.setC(c);
		updates.add(constraint);
		return this;
	}

	public Inquiry setForProperty(String property) {
		return setProjection(Projections.property(property).setC(c));
	}
	
	public Inquiry setForProperty(Object... objects) {
		setProjection(Projections.property(objects).setC(c));
		return this;
	}
	
	public Inquiry addProperty(Object o) {
		// Appends to an existing property list; any other projection is replaced by a one-property
		// list.
		if(this.projection instanceof PropertySelectProjection ){
			((PropertySelectProjection)this.projection).addProperty(o);
			return this;
		}
		return setProjection(Projections.property(o).setC(c));
	}
	
	public Inquiry setForProperty(String... properties) {
		setProjection(Projections.property(properties));
		return this;
	}
	private Inquiry setForProperty(InquiryElement... elements){
		if(elements != null){
			for(InquiryElement element :elements){
				if(element.getC() == null){
					element.setC(c);
				}
			}
		}
		setProjection(Projections.property(elements));
		return this;
	}
	@Override
	public Inquiry clone() {
		// Only the constraint, update and join lists get new list instances. The constraints,
		// joins, projection, order and group-by objects inside stay shared with the original, so
		// mutating one of them affects both copies.
		Inquiry one = (Inquiry) super.clone();
		one.list = new ArrayList<Constraint>(list);
		one.updates = new ArrayList<Constraint>(updates);
		one.joins = new ArrayList<JoinElement>(joins);
		return one;
	}

	public Inquiry setGroupBy(String groupby) {
		// Resolves the text into elements and hands them to the List overload.
		return setGroupBy(InquiryElement.resolveStr(groupby, c));
	}

	public Inquiry setGroupBy(InquiryElement element) {
		element.setC(c);
		// Replaces the current grouping rather than appending to it.
		groupby.clear().add(element);
		return this;
	}
	
	public Inquiry setGroupBy(List<InquiryElement> elements) {
		// A null or empty list leaves the existing grouping unchanged. Otherwise every element is
		// rebound to this class, even one that already had a class.
		if(elements != null && elements.size() > 0){
			for(InquiryElement el :elements){
				el.setC(c);
			}
			groupby.clear().addAll(elements);
		}
		return this;
	}

	public Inquiry descOrder(String property) {
		if (property != null)
			order = Order.desc(property,c);
		else
			order = null;
		return this;
	}

	public List<Constraint> getConstraints(){
		return list;
	}

	public String getDescription() {
		// Builds a readable summary from the projection's and constraints' own descriptions; with
		// no projection, a fixed prefix is used instead.
		String queryString = "";
		if (projection != null) {
			queryString = projection.getDescription() + " "
					+ getClassName();
		} else
			queryString = "选择 " + getClassName();
		if (projection instanceof UpdateProjection) {
			queryString = queryString +" set ";
			for (int i = 0; i < updates.size(); i++) {
				Constraint constraint = updates.get(i);
				if(i>0){
					queryString = queryString + "," +constraint.getDescription();
				} else {
					queryString = queryString + constraint.getDescription();
				}
			}
		}
		if (list.size() > 0)
			queryString += " 条件";
		for (int i = 0; i < list.size(); i++) {
			Constraint condition = list.get(i);
			if (i == 0)
				queryString += " " + condition.getDescription();
			else
				queryString += " AND " + condition.getDescription();
		}
		// Clears the stored order as a side effect, so it stays lost even if the projection is
		// later switched away from update or count.
		if ((projection != null && (projection instanceof UpdateProjection || projection instanceof CountProjection))) {// 有count时无order效果
			order = null;
		}
		if (!(projection instanceof UpdateProjection || projection instanceof CountProjection) && order != null)
			queryString += " " + order.getDescription();
		return queryString.trim();
	}
	public String getSqlExpression(boolean print,int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
		return getExp(true ,print,printLevel);
	}
	public String getExp(boolean isSql ,boolean print,int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
		StringBuilder sb = new StringBuilder();
		// The first constraint is rendered at printLevel+1 and later ones at printLevel, each
		// prefixed with "AND". Example: constraints a and b, not printing, give " a" then " AND
		// b", trimmed to "a AND b".
		for (int i = 0; i < list.size(); i++) {
			Constraint condition = list.get(i);
			if (i == 0){
				if(isSql)
					sb.append(" " + condition.getSqlExpression(otherName,print ,printLevel+1));
				else
					sb.append(" " + condition.getExpression(otherName,print ,printLevel+1));
			}
			else{
				if(isSql){
					if(!print){
						sb.append(" ");
					}
					sb.append("AND " + condition.getSqlExpression(otherName,print,printLevel));
				}else{
					if(!print){
						sb.append(" ");
					}
					sb.append("AND " + condition.getExpression(otherName,print ,printLevel));
				}
			}
			if(print)
				sb.append(getIndent(printLevel));
		}
		
		// Each join's own ON constraints are appended with a lowercase " and "; blank ones are
		// skipped so no dangling connector appears.
		if(joins != null && joins.size()>0){
			for(JoinElement join:joins){
				String joinConstraintsExp = join.getConstraintsExp(isSql,print ,printLevel);
				if(joinConstraintsExp.trim().length() > 0){
					if(sb.length() > 0){
						sb.append(" and ");
					}
					sb.append(joinConstraintsExp);
				}
			}
		}
		return sb.toString().trim();
	}

	public String getExpression(boolean print,int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
		return getExp(false, print , printLevel);
	}

	public String getHql() {
		return getHql(true , false , 0);
	}
	public String getHql(boolean withGroup,boolean print,int printLevel) {
		return getStr(withGroup,false,print,printLevel);
	}

	public String getSql(boolean print,int printLevel) {
		return getStr(true,true,print,printLevel);
	}
	/**
	 * Lays out the same statement as getStr, but as a list of parts that each render themselves.
	 * Unlike getStr, a missing projection always becomes a "*" selection here, and joins are
	 * emitted for HQL too.
	 */
	public String createElements(boolean withGroup,boolean isSql,boolean print ,int printLevel) throws NoSuchFieldException, NoJoinFieldFoundException, NoIdFieldFoundException {
		elements = new ArrayList<>();
		if(projection == null){
			elements.add(new PropertySelectProjection("*"));
		}else if (projection != null) {
			elements.add(projection);
			if (projection instanceof UpdateProjection) {
				if(updates.isEmpty()){
					throw new IllegalStateException("no update property for update clause");
				}
				elements.addAll(updates);
			}
		}
		elements.add(new TableName(c));

		if(joins.size() > 0){
			elements.addAll(joins);
		}

		elements.add(new Where());
		elements.addAll(list);

		if(withGroup && groupby != null){
			elements.add(groupby);
		}
	
		if (!(projection instanceof UpdateProjection || projection instanceof CountProjection) && order != null) {
			elements.add(order);
		}

		StringBuilder stringBuilder = new StringBuilder();
		for(InquiryElement element :elements){
			stringBuilder.append(element.getExp(otherName,isSql,print ,printLevel));
		}
		return stringBuilder.toString();
	}

	public String getStr(boolean withGroup,boolean isSql,boolean print,int printLevel) {
		// An open bracket would leave constraints sitting in orList or andList, absent from the
		// generated text.
		if (orState == 1) {
			throw new IllegalStateException("please call endOr before get sql");
		}
		if (andState == 1) {
			throw new IllegalStateException("please call endAnd before get sql");
		}
		// Only the outermost call installs the shared list. A subquery rendered inside it finds
		// the list already set and adds its values to it, keeping the placeholder order in line
		// with the full statement.
		boolean root = PARAMETERS.get() == null;// 子查询的参数收集到外层语句中
		if (root) {
			PARAMETERS.set(parameters = new ArrayList<Object>());
		}
		try {
			StringBuilder queryString = new StringBuilder();
			// The SQL default "*" is used only for this call and never stored, whereas the HQL
			// default is stored in this.projection, so later calls and getProperties see it.
			Projection projection = this.projection;// SQL 的默认 * 投影只用于本次
			if(projection == null){
				if(isSql)
					projection = new PropertySelectProjection("*");
				else
					projection = this.projection = new PropertySelectProjection();
				projection.setC(c);
			}

			if (projection != null){
				if(isSql){
					if(projection instanceof PropertySelectProjection){
						if(selectSequence) {
							((PropertySelectProjection) projection).selectSequence(sequenceColumnName);
						}
						((PropertySelectProjection) projection).setJoins(joins);
						queryString = new StringBuilder(((PropertySelectProjection) projection).getExp(otherName,true,print ,printLevel));
					}else{
						queryString = new StringBuilder(projection.getSqlExpression(print, printLevel));
					}
				}
				else
					queryString = new StringBuilder(projection.getExpression(otherName,print ,printLevel));
			}

			if (projection != null && projection instanceof UpdateProjection) {
				queryString.append(" ");
			} else if(print){
				queryString.append(getIndent(printLevel+2));
			} else {
				queryString.append(" ");
			}
			queryString.append(getTableName(isSql));

			// SQL aliases the table with AS; HQL separates the entity name and alias with a space.
			if(isSql){
				queryString.append(" AS ");
			}else{
				queryString.append(" ");
			}
			queryString.append(otherName);
			// Cross-joins a derived table that initialises the user variable @n to 0; this is
			// emitted only for SQL when selectSequence was called.
			if(isSql && selectSequence){
				queryString.append(",(select @n:=0) AS n");
			}
			// Joins are rendered only for SQL. For HQL they are left out of the text with a
			// warning, yet their ON constraints still reach the WHERE clause through getExp.
			if(joins.size()>0){
				if(isSql){
					if(print){
						queryString.append(getIndent(printLevel));
					}else{
						queryString.append(" ");
					}
					for(JoinElement element : joins){
						if(!print){
							queryString.append(" ");
						}else{
							queryString.append(getIndent(printLevel));
						}
						queryString.append(element.getExp(otherName,isSql,print ,printLevel));
					}
				}else{
					Logger.getLogger(Inquiry.class).warn("join on is not supported for HQL");
				}
			}
			if (projection instanceof UpdateProjection) {
				if(print){
					queryString.append(getIndent(printLevel));
				} else {
					queryString.append(" ");
				}
				queryString.append("set ");
				// Assignments are joined by commas, each rendered by its own constraint; two
				// assignments a and b give "set a,b".
				for (int i = 0; i < updates.size(); i++) {
					Constraint constraint = updates.get(i);
					if(isSql){
						if(i>0){
							queryString.append("," + constraint.getSqlExpression(otherName,print ,printLevel));
						} else {
							queryString.append(constraint.getSqlExpression(otherName,print ,printLevel));
						}
					} else {
						if(i>0){
							queryString.append("," + constraint.getExpression(otherName,print ,printLevel));
						} else {
							queryString.append(constraint.getExpression(otherName,print ,printLevel));
						}
					}
					if(print && i!=updates.size()-1)
						queryString.append(getIndent(printLevel));
				}
			}
			// The WHERE keyword is written only when this clause is non-blank, so an inquiry with
			// no constraints and no join constraints has no WHERE.
			String constraintsClause;
			if(isSql)
				constraintsClause = getSqlExpression(print,printLevel+1);
			else
				constraintsClause = getExpression(print,printLevel+1);
			if (constraintsClause.trim().length() > 0) {
				if(!print){
					queryString.append(" ");
				}else{
					queryString.append(getIndent(printLevel));
				}
				queryString.append("WHERE ");
				if(print){
					// The indent before the first condition is deeper when there is more than one
					// top-level constraint.
					if(list.size() > 1){
						queryString.append(getIndent(printLevel+2));
					}else{
						queryString.append(getIndent(printLevel+1));
					}
				}
				queryString.append(constraintsClause);
			}
			if(withGroup && groupby != null){
				queryString.append(groupby.getExp(otherName, isSql, print, printLevel));
			}
			// Count and update statements never carry ORDER BY; the stored order is discarded, not
			// merely skipped for this call.
			if ((projection != null && (projection instanceof UpdateProjection || projection instanceof CountProjection))) {// 有count时无order效果
				order = null;
			}
			if (!(projection instanceof UpdateProjection || projection instanceof CountProjection) && order != null){
				queryString.append(getIndent(print , printLevel+2));
				queryString.append(order.getExp(otherName, isSql, print, printLevel+3));
			}
			return queryString.toString().trim();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// Only the call that installed the list removes it, so nested subquery calls leave the
			// outer statement's list in place.
			if (root) {
				PARAMETERS.remove();
			}
		}
	}

	public Inquiry startCase(String byname,String elseName) {
		// Constraints added after this go into the case-when until endCase marks it ended.
		caseWhenProjection = new CaseWhenProjection(byname,elseName);
		return this;
	}

	public Inquiry startCase(String byname) {
		return startCase(byname,null);
	}

	public Inquiry startWhen(String name) {
		// Closes the previous WHEN branch before opening the next; startCase must have been called
		// first.
		caseWhenProjection.endWhen();
		caseWhenProjection.startWhen(name);
		return this;
	}

	public Inquiry endCase() {
		PropertySelectProjection propertySelectProjection;
		// The case-when is attached to the current property list or, if there is none, the
		// projection is replaced with a new empty property list.
		if (projection != null && projection instanceof PropertySelectProjection) {
			propertySelectProjection = (PropertySelectProjection) projection;
		} else {
			propertySelectProjection = Projections.property();
			setProjection(propertySelectProjection);
		}
		propertySelectProjection.setCaseWhen(caseWhenProjection);
		caseWhenProjection.ended();
		return this;
	}
	public String getSql() {
		return getStr(true,true,false ,0);
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * 判断一个实体类实例是否符合当前条件
	 */
	public boolean isMatch(Map<String, Object> map) {
		// Every top-level constraint must match; an empty list matches any map.
		for (Constraint constraint : list) {
			if (!constraint.isMatch(map)) {
				return false;
			}
		}
		return true;
	}

	public boolean isMatch(Object object) {
		// This is an exact class comparison, so an instance of a subclass never matches, and a
		// null object throws.
		if (!c.equals(object.getClass()))
			return false;
		if (object instanceof Matchable) {
			Matchable matchable = (Matchable) object;
			// A Matchable object can rename its flattened keys so they line up with the property
			// names used by the constraints.
			return isMatch(getFieldAndValueMap(object,
					matchable.getReplaceMap()));
		}
		return isMatch(getFieldAndValueMap(object));
	}

	public Inquiry order(String property) {
		if(property != null)
			order = Order.asc(property,c);
		else
			order = null;
		return this;
	}

	public void setCustomerClassName(String customerClassName) {
		this.customerClassName = customerClassName;
	}

	public Inquiry setOrder(Order order) {
		order.setC(c);
		this.order = order;
		return this;
	}

	public Inquiry setProjection(Projection projection) {
		// Binds the projection to this class and alias; property elements that have no class get
		// this class too.
		projection.setC(c).setOtherName(otherName);
		if(projection instanceof PropertySelectProjection){
			List<InquiryElement> elements = ((PropertySelectProjection) projection).getElements();
			if(elements!=null){
				for(InquiryElement e :elements){
					if(e.getC() == null){
						e.setC(c);
					}
				}
			}
		}
		// A count discards any grouping set earlier; calling setGroupBy after count() adds
		// grouping again.
		if(projection instanceof CountProjection){
			groupby.clear();
		}
		this.projection = projection;
		return this;
		
	}

	public Inquiry setPropertyProjection(String property) {
		setProjection(Projections.property(property));
		return this;
	}

	public static Inquiry forProperty(Class c, String property) {
		// Copies the resolved elements into an array for the varargs-element overload.
		List<InquiryElement> elements = InquiryElement.resolveStr(property, c);
		InquiryElement[] array = new InquiryElement[elements.size()];
		for(int i=0;i<array.length ;i++){
			array[i] = elements.get(i);
		}
		return Inquiry.forProperty(c, array);
	}
	public static Inquiry forFullFields(Class clazz){
		return forClass(clazz).setProjection(new FullFieldProjection());
	}

	public static Inquiry forProperty(Class c,String... properties) {
		// Each string may resolve to several elements, and all of them are gathered into one list.
		// With no properties, the projection is an empty property list.
		if(properties != null && properties.length > 0){
			List<InquiryElement> inquiryElements = new ArrayList<>();
			for(String p:properties){
				inquiryElements.addAll(InquiryElement.resolveStr(p,c));
			}
			return forProperty(c, inquiryElements);
		}
		return new Inquiry(c).setProjection(Projections.property());
	}
	private static Inquiry forProperty(Class c,List<InquiryElement> elements) {
		return new Inquiry(c).setProjection(Projections.property(elements));
	}
	public static Inquiry forProperty(Class c,InquiryElement... elements) {
		for(InquiryElement element :elements){
			if(element.getC() == null){
				element.setC(c);
			}
		}
		return new Inquiry(c).setProjection(Projections.property(elements));
	}
	public static Inquiry forClass(Class c) {
		return new Inquiry(c);
	}
	public static Inquiry forDelete(Class c){
		return new Inquiry(c).setProjection(Projections.delete());
	}
	public static Inquiry forUpdate(Class c){
		return new Inquiry(c).setProjection(Projections.update());
	}
	
	public static String getChineseName(String property) {
		return nameMapping.getChineseName(property);
	}
	public static String getChineseName(String[] properties) {
		StringBuilder sb = new StringBuilder();
		for(String property :properties){
			if(sb.length()>0){
				sb.append(",");
			}
			sb.append(nameMapping.getChineseName(property));
		}
		return sb.toString();
	}
	public static String getChineseName(String property,Object value) {
		return nameMapping.getChineseName(property,value);
	}
	
	/**
	 * Flattens obj into result using dotted keys. Only private non-static fields declared on the
	 * object's own class are read, so inherited fields are skipped. Null values are left out.
	 * Dates, strings, characters and the boxed Integer, Long, Short, Double, Float and Boolean
	 * values are stored as they are; any other value is recursed into with its path as the prefix.
	 * Example: a String name "x" and a Dept dept whose Integer id is 3 give {name=x, dept.id=3}.
	 */
	private static Map<String, Object> getFieldAndValueMap(
			Map<String, Object> result, Object obj, String prefix, Set<Object> visited) {
		// Only the first call arrives with a null result; it creates the map and an identity set
		// of the objects on the current path.
		if (result == null) {
			result = new HashMap<String, Object>();
			visited = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		}
		// The set compares by identity, so equal but distinct objects are still expanded; an
		// object already on the path, such as a back reference, is skipped to stop endless
		// recursion.
		if (!visited.add(obj)) {// 已在当前路径上（双向引用），不再展开
			return result;
		}
		Field[] fields = obj.getClass().getDeclaredFields();
		try {
			for (Field field : fields) {
				if (Modifier.isPrivate(field.getModifiers())
						&& !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					Object fieldValue = field.get(obj);
					String fieldName = field.getName();
					if(prefix != null && !prefix.isEmpty()){
						fieldName = prefix +"."+field.getName(); 
					}else{
						fieldName = field.getName(); 
					}
					if (fieldValue != null) {
						if (fieldValue instanceof Date
								|| fieldValue instanceof Integer
								|| fieldValue instanceof Boolean
								|| fieldValue instanceof Long
								|| fieldValue instanceof Double
								|| fieldValue instanceof Float
								|| fieldValue instanceof String
								|| fieldValue instanceof Character
								|| fieldValue instanceof Short
								) {
							result.put(fieldName, fieldValue);
						} else {
							String p = null;
							if(prefix != null && !prefix.isEmpty()){
								p = prefix +"."+field.getName(); 
							}else{
								p = field.getName(); 
							}
							getFieldAndValueMap(result, fieldValue,p,visited);
						}
					}
				}
			}
		} catch (Exception e) {
			// A reflection failure is printed, and the map built so far is still returned.
			e.printStackTrace();
		}
		// Removing the object on the way out limits the check to the current path, so an object
		// reached through two different fields is expanded under both prefixes.
		visited.remove(obj);
		return result;
	}

	public static Map<String, Object> getFieldAndValueMap(Object object,
			Map<String, String> replaceMap) {
		Map<String, Object> map = getFieldAndValueMap(null, object, null, null);
		if (replaceMap != null) {
			// Only keys present with a non-null value are renamed. The value moves to the
			// replacement key and overwrites any entry already stored there.
			for (String key : replaceMap.keySet()) {
				if (map.get(key) != null) {
					Object o = map.get(key);
					map.remove(key);
					map.put(replaceMap.get(key), o);
				}
			}
		}
		return map;
	}
	
	public static Map<String, Object> getFieldAndValueMap(Object object) {
		return getFieldAndValueMap(null,object,null,null);
	}


	public static enum Period {
		year, month,week,season,day
	}


	/** 判断是否支持Hql **/
	public boolean isSupportHql() {
		// Renders the SQL form and looks for constructs the HQL rendering here cannot express:
		// join keywords and count(distinct(. Rendering the SQL also replaces the parameter list.
		String sql = getSql();
		if(sql == null)
			return false;
		sql = sql.toLowerCase();
		// 1、不支持left join、right join、inner join
		// 2、不支持count(distinct(xx))
		if(sql.contains("left join")
				|| sql.contains("right join")
				|| sql.contains("inner join")
				|| sql.contains("count(distinct(")
				){
			return false;
		}
		return true;

	}

	public Inquiry setOtherName(String otherName) {
		super.setOtherName(otherName);
		return this;
	}
	public void setPath(String path) {
		this.path = path;
		// Only top-level constraints receive the path; updates, joins and the order keep their
		// own.
		for(Constraint constraint : list){
			constraint.setPath(path);
		}
	}
	
	@Override
	public String toString() {
		// The statement is generated twice when HQL is chosen, and the HQL pass stores a default
		// projection if none was set, so calling toString can change what getProjection returns
		// afterwards.
		if(isSupportHql()){
			return getHql();
		}
		return getSql();
	}
	
	public String print(){
		return getHql(true,true,0);
	}

	public String printSql(){
		return getStr(true,true,true,0);
	}

	@Override
	public String getExp(String otherName, boolean isSql,boolean print,int printLevel) throws NoSuchFieldException, NoIdFieldFoundException, NoJoinFieldFoundException {
		// The alias passed in is ignored; when nested, this inquiry renders only its condition
		// clause, using its own alias.
		return getExp(isSql,print,printLevel);
	}
	@Override
	public Inquiry setC(Class c) {
		// Sets only this inquiry's class; constraints, projection and joins that are already bound
		// keep their class.
		this.c = c;
		return this;
	}
	public Inquiry addJoin(JoinElement join){
		// Joins render through the property select list, so any other projection, count included,
		// is replaced by an empty property list.
		if(projection == null || !(projection instanceof PropertySelectProjection)){
			setProjection(Projections.property());
		}
		if(join.getJoinClass() == null){
			join.setJoinClass(c);
		}
		joins.add(join);
		return this;
	}
	

	public Inquiry on(String from, String to) {
		// Applies to the last added join; with no joins this throws.
		joins.get(joins.size()-1).on(from,to);
		return this;
	}

	public Inquiry addJoin(Class<?> c,Object...properties){
		if(projection == null || !(projection instanceof PropertySelectProjection)){
			setProjection(Projections.property());
		}
		joins.add(new LeftJoin(c,this.c,properties));
		return this;
	}


	public Inquiry beginLeftJoin(Class<?> c,Object...properties) {
		// Opens a left-join bracket: constraints added until endLeftJoin become this join's ON
		// conditions rather than WHERE conditions.
		joinConstraints = new ArrayList<>();
		joinState = 1;
		if(projection == null || !(projection instanceof PropertySelectProjection)){
			setProjection(Projections.property());
		}
		joins.add(new LeftJoin(c, this.c, properties));
		return this;
	}
	public Inquiry endLeftJoin() {
		joinState = 0;
		// Buffered constraints move into the last join, which is the one opened by beginLeftJoin
		// only if no other join was added in between.
		for(Constraint constraint :joinConstraints){
			joins.get(joins.size()-1).add(constraint);
		}
		joinConstraints.clear();
		return this;
	}

	public Inquiry addRightJoin(Class<?> c,Object...properties){
		if(projection == null || !(projection instanceof PropertySelectProjection)){
			setProjection(Projections.property());
		}
		joins.add(new RightJoin(c,this.c,properties));
		return this;
	}

	public Properties getProperties() {
		if(projection instanceof PropertySelectProjection){
			return ((PropertySelectProjection)projection).getProperties(joins);
		}
		return null;
	}

	public List buildEntity(List list){
		// A single DateFormat grouping means the rows are time-bucket counts, so they are built as
		// time-count beans using that grouping's format.
		if(groupby!=null && groupby.size() == 1 && groupby.get(0) instanceof DateFormat){
			return EntityBuilder.buildTimeCountEntities(((DateFormat)groupby.get(0)).getFormat(), list) ;
		}
		try {
			return EntityBuilder.buildEntities(getProperties(),list);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public List buildMap(List list){
		try {

			return EntityBuilder.buildMap(getProperties(), list);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	static public void fixCountBeanList(List<TimeCountBean> list) {
		// Rebuilds the list so that each bean after the first is preceded by filler beans until
		// isKeepUpWith holds against the previous entry. Each filler takes the previous entry's
		// keep-up time string and format, and null as its second argument. The caller's list is
		// changed in place, and each gap loop ends only once isKeepUpWith returns true.
		List<TimeCountBean> newList = new ArrayList<>();
		for(int i=0 ;i<list.size() ;i++){
			TimeCountBean bean = list.get(i);
			if(i > 0){
				while(!bean.isKeepUpWith(newList.get(newList.size() -1))){
					newList.add(new TimeCountBean(newList.get(newList.size() -1).getKeepUpTimeString(),null,newList.get(newList.size() -1).getFormat()));
				}
			}
			newList.add(bean);
		}
		list.clear();
		list.addAll(newList);
	}

	public void groupCount(String property,Period period) {
		try {
			// Groups by the formatted date and selects that bucket plus count(*); for example,
			// month uses the pattern yyyy-MM, giving one row per year-month. Period values without
			// a case leave the inquiry unchanged, and exceptions are printed, not thrown.
			switch (period) {
				case year:
					setGroupBy(Function.dateFormat(property,"yyyy"));
					this.setForProperty(Function.dateFormat(property,"yyyy"),new Count("*"));
					break;
				case month:
					setGroupBy(Function.dateFormat(property,"yyyy-MM"));
					this.setForProperty(Function.dateFormat(property,"yyyy-MM"),new Count("*"));
					break;
				case day:
					setGroupBy(Function.dateFormat(property,"yyyy-MM-dd"));
					this.setForProperty(Function.dateFormat(property,"yyyy-MM-dd"),new Count("*"));
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setPage(Integer page) {
		this.page = page;
	}
	
	public Integer getPage() {
		return page;
	}
	
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	
	public Integer getLimit() {
		return limit;
	}

	/** select count(*) from ...conditions...(not affected by groupBy constraint!!!). */
	public Inquiry count(){
		return setProjection(Projections.count());
	}
	public Inquiry count(String property){
		return setProjection(Projections.count(property));
	}
	/** update */
	public Inquiry update(){
		return setProjection(Projections.update());
	}
	/** update values **/
	public Inquiry update(Object... array){
		// Arguments are property/value pairs, with the property taken through toString:
		// update("name", "x", "age", 3) adds two assignments. An odd count is rejected before any
		// assignment is added.
		if(array==null || array.length == 0){
			return setProjection(Projections.update());
		}
		if(array.length%2!=0){
			throw new IllegalArgumentException("number of arguments should be a multiple of 2");
		}
		for(int i=0;i<array.length;i++){
			String s = array[i].toString();
			i++;
			addUpdate(s,array[i]);
		}
		return setProjection(Projections.update());
	}
	/** delete */
	public Inquiry delete(){
		return setProjection(Projections.delete());
	}
	
	private boolean selectSequence = false;
	private String sequenceColumnName = null;
	/** select a sequence number for each row */
	public Inquiry selectSequence(String sequenceColumnName) {
		// getStr reads this only when rendering SQL with a PropertySelectProjection.
		this.selectSequence = true;
		this.sequenceColumnName = sequenceColumnName;
		return this;
	}
	
	public Inquiry addEqProperty(String property,String otherProperty){
		add(Constraints.eqProperty(property, otherProperty));
		return this;
	}
	public Inquiry addLtProperty(String property,String otherProperty){
		return add(Constraints.ltProperty(property, otherProperty));
	}
	
	public List<Constraint> getList(){
		return list;
	}

	/** 最近一次 getHql()/getSql() 生成的语句中 ? 占位符的参数值，按顺序 */
	public List<Object> getParameters(){
		// The returned list is live and is replaced at the next outermost generation, so read it
		// right after getHql or getSql.
		return parameters;
	}
	public Order getOrder() {
		return order;
	}
	
}
